/*
 * Parses JSON text with the org.json tokenizer and then rebuilds the parsed tree recursively.
 * Objects become RpcMap, arrays become RpcArray, and JSON null becomes Java null. Strings, numbers
 * and booleans keep the tokenizer's own value.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text, with objects as RpcMap, arrays as RpcArray and JSON null as null.
 */
public class RpcTokener extends JSONTokener {

    public RpcTokener(String text) {
        super(text);
    }

    /**
     * Reads one value from the tokenizer's current position, so a second call continues after the
     * first value.
     */
    public Object nextRpcValue() throws JSONException {
        return toRpc(nextValue());
    }

    /**
     * Recursion goes as deep as the JSON nests. Map keys are inserted in whatever order
     * json.keys() yields them.
     */
    private static Object toRpc(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toRpc(json.get(key)));
            }
            return new RpcMap(map);
        } else if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < json.length(); i++) {
                list.add(toRpc(json.get(i)));
            }
            return new RpcArray(list);
        }
        // The JSONObject.NULL sentinel is turned into Java null, so {"a":null} gives an RpcMap
        // whose key "a" maps to null.
        return value == JSONObject.NULL ? null : value;
    }
}
