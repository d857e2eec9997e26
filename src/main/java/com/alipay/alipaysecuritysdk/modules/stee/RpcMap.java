/*
 * Wraps a map as a JSON object, either built from parsed text through an RpcTokener or around
 * serialized data, and printed with org.json.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object: parsed from text, or wrapping serialized data to be written as text.
 */
public class RpcMap {

    public Map<Object, Object> values;

    /**
     * Reads one value from the tokener and takes its map; any value other than an object fails
     * with JSONException.
     */
    public RpcMap(RpcTokener tokener) throws JSONException {
        Object value = tokener.nextRpcValue();
        if (!(value instanceof RpcMap)) {
            throw new JSONException("not a JSON object");
        }
        this.values = ((RpcMap) value).values;
    }

    public RpcMap(Map<Object, Object> values) {
        this.values = values;
    }

    /**
     * Returns null both for a missing name and for a name stored with null.
     */
    public Object getValue(String name) {
        return values.get(name);
    }

    /**
     * Escapes text and wraps it in quotes as a JSON string literal.
     */
    public static String quote(String text) {
        return JSONObject.quote(text);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
