/*
 * Converts any Map both ways. toMap builds a LinkedHashMap in the source's iteration order.
 * fromMap rebuilds a map from a parsed RpcMap, converting each value through ConverterRegistry.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapConverter implements Converter, Serializer {

    @Override
    public boolean supports(Class<?> type) {
        return Map.class.isAssignableFrom(type);
    }

    /**
     * Keys are written as their text, values through ObjectSerializer.
     */
    @Override
    public Object toMap(Object src) throws Exception {
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) src).entrySet()) {
            // String.valueOf turns a null key into the text "null"; when two keys have the same
            // text, only the later value is kept.
            map.put(String.valueOf(entry.getKey()), ObjectSerializer.serialize(entry.getValue()));
        }
        return map;
    }

    /**
     * A JSON object as a Map of the value type that a ParameterizedType names.
     */
    @Override
    public Object fromMap(Object src, Type type) throws Exception {
        if (!(src instanceof RpcMap)) {
            return null;
        }
        // Index 1 is V in Map<K, V>. Keys are kept as parsed and not converted to K, and a raw Map
        // converts values to Object.
        Type valueType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        for (Map.Entry<Object, Object> entry : ((RpcMap) src).values.entrySet()) {
            map.put(entry.getKey(), ConverterRegistry.convert(entry.getValue(), valueType));
        }
        return map;
    }
}
