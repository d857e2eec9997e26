/*
 * Converts Java arrays both ways. toMap serializes each element through ObjectSerializer into a
 * List. fromMap rebuilds a typed array from a parsed RpcArray by converting each value through
 * ConverterRegistry to the component type.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ArrayConverter implements Converter, Serializer {

    @Override
    public boolean supports(Class<?> type) {
        return type.isArray();
    }

    @Override
    public Object toMap(Object src) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < Array.getLength(src); i++) {
            list.add(ObjectSerializer.serialize(Array.get(src, i)));
        }
        return list;
    }

    /**
     * A JSON array as a typed array, each element converted to the component type.
     */
    @Override
    public Object fromMap(Object src, Type type) throws Exception {
        if (!(src instanceof RpcArray)) {
            return null;
        }
        List<Object> values = ((RpcArray) src).values;
        // For String[], the component type is String, so a JSON array of three texts gives a
        // String[3] of converted values.
        Class<?> componentType = SdkUtils.getRawClass(type).getComponentType();
        Object array = Array.newInstance(componentType, values.size());
        for (int i = 0; i < values.size(); i++) {
            Array.set(array, i, ConverterRegistry.convert(values.get(i), componentType));
        }
        return array;
    }
}
