/*
 * Turns an object into a serialized form by asking a fixed list of serializers in order. The first
 * one that supports the object's class and returns a non-null result wins, and null input gives
 * null. Unlike ConverterRegistry, this list has no DateConverter.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.util.ArrayList;
import java.util.List;

public class ObjectSerializer {

    public static List<Serializer> converters = new ArrayList<Serializer>();

    static {
        converters.add(new StringConverter());
        converters.add(new NumberConverter());
        converters.add(new BooleanConverter());
        converters.add(new ArrayConverter());
        converters.add(new CollectionConverter());
        converters.add(new MapConverter());
        converters.add(new ReflectiveConverter());
    }

    public static Object serialize(Object object) throws Exception {
    	if (object != null)
    	{
    		for (Serializer serializer : converters) {
                if (serializer.supports(object.getClass())) {
                    Object obj = serializer.toMap(object);
                    if (obj != null) {
                        return obj;
                    }

                }
            }
    	}
    	else
    	{
    		return null;
    	}

        // Reached only when no supporting serializer produced a non-null result.
        throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
    }
}
