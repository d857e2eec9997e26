package com.alipay.alipaysecuritysdk.modules.stee;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * A JSON array: parsed from text, or wrapping serialized data to be written as text.
 */
public class RpcArray {

    public List<Object> values;

    public RpcArray(RpcTokener tokener) throws JSONException {
        Object value = tokener.nextRpcValue();
        if (!(value instanceof RpcArray)) {
            throw new JSONException("not a JSON array");
        }
        this.values = ((RpcArray) value).values;
    }

    public RpcArray(List<Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return new JSONArray(values).toString();
    }
}
