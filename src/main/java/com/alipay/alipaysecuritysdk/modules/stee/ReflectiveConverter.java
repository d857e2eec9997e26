/*
 * Fallback converter that maps any object to a TreeMap of its fields and rebuilds an object from
 * an RpcMap. toMap walks the class and each superclass up to Object and serializes each non-null
 * field through ObjectSerializer. fromMap creates the target with newInstance and fills the fields
 * found in the map through ConverterRegistry, so nested values recurse through both registries.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.TreeMap;

public class ReflectiveConverter implements Converter, Serializer {

    @Override
    public Object toMap(Object src) throws Exception {
        TreeMap map = new TreeMap();
        Class<?> clazz = src.getClass();
        Field fields[] = clazz.getDeclaredFields();
        while (true) {
            if (!clazz.equals(Object.class)) {
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        Object obj = null;
                        // this$0 is the hidden reference an inner class holds to its enclosing
                        // instance; skipping it keeps the outer object out of the map.
                        if (field != null && !"this$0".equals(field.getName())) {
                            boolean oldAccess = field.isAccessible();
                            field.setAccessible(true);
                            Object value = field.get(src);
                            // Null fields are left out of the map, and fromMap skips absent keys,
                            // so those fields keep their defaults after a round trip.
                            if (value != null) {
                                field.setAccessible(oldAccess);
                                obj = ObjectSerializer.serialize(value);
                            }
                        }

                        if (obj != null) {
                            map.put(field.getName(), obj);
                        }

                    }
                }
                // Moves up one level. The loop ends at Object, and a superclass field with the
                // same name as a subclass field overwrites the subclass entry in the map.
                fields = clazz.getSuperclass().getDeclaredFields();
                clazz = clazz.getSuperclass();
                continue;
            }
            return map;
        }
    }

    @Override
    public Object fromMap(Object src, Type type) throws Exception {
        Class<?> cls = null;
        Object object = null;
        Field fields[] = null;
        Field field = null;
        RpcMap rpcMap = null;
        // The class must be exactly RpcMap; any other source returns null so the registry tries
        // the next converter.
        if (src.getClass().equals(RpcMap.class)) {
            rpcMap = (RpcMap) src;
        } else {
            return null;
        }
        // The type must be a plain Class, and the target needs an accessible no-argument
        // constructor for newInstance.
        cls = (Class<?>) type;
        object = cls.newInstance();
        while (!cls.equals(Object.class)) {
            fields = cls.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (int f = 0; f < fields.length; f++) {
                    field = fields[f];
                    String name = field.getName();
                    Type fieldType = field.getGenericType();
                    if (rpcMap.values.containsKey(name)) {
                        field.setAccessible(true);
                        Object val = rpcMap.getValue(name);
                        // The field's generic type is passed on so that fields such as List<X> or
                        // Map<K,V> are converted with their element types.
                        field.set(object, ConverterRegistry.convert(val, fieldType));

                    }
                }
            }
            cls = cls.getSuperclass();
        }

        return object;
    }

    @Override
    public boolean supports(Class<?> type) {
        return true;
    }

}
