/*
 * Converts any Collection both ways. toMap writes the elements, each through ObjectSerializer,
 * into a List in iteration order. fromMap rebuilds a collection from a parsed RpcArray, converting
 * each element through ConverterRegistry.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionConverter implements Converter, Serializer {

    @Override
    public boolean supports(Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }

    @Override
    public Object toMap(Object src) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (Object element : (Collection<?>) src) {
            list.add(ObjectSerializer.serialize(element));
        }
        return list;
    }

    /**
     * A JSON array as a List, or a Set where one is asked for, of the element type that a
     * ParameterizedType names.
     */
    @Override
    public Object fromMap(Object src, Type type) throws Exception {
        if (!(src instanceof RpcArray)) {
            return null;
        }
        // A raw type such as plain List has no type argument, so elements are converted to Object.
        Type elementType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        // List<Integer> gives an ArrayList of Integers. Set<String> gives a LinkedHashSet that
        // keeps the JSON order and drops duplicate values.
        Collection<Object> collection = Set.class.isAssignableFrom(SdkUtils.getRawClass(type))
                ? new LinkedHashSet<Object>() : new ArrayList<Object>();
        for (Object element : ((RpcArray) src).values) {
            collection.add(ConverterRegistry.convert(element, elementType));
        }
        return collection;
    }
}
