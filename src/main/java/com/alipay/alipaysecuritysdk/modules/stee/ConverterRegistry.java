/*
 * Turns a decoded value into an object of a requested type by trying the registered converters in
 * a fixed order. ReflectiveConverter is added last and accepts every class, so it acts as the
 * catch-all.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConverterRegistry {
    public static List<Converter> converters = new ArrayList<Converter>();
    static {
        converters.add(new StringConverter());
        converters.add(new NumberConverter());
        converters.add(new BooleanConverter());
        converters.add(new ArrayConverter());
        converters.add(new DateConverter());
        converters.add(new CollectionConverter());
        converters.add(new MapConverter());
        converters.add(new ReflectiveConverter());
    }

    public final static <T> T convert(Object src, Type type) throws Exception {
        // Each converter whose supports check accepts the raw class gets a turn; one that returns
        // null passes the value on, and null comes back only if every candidate declines.
        for (Converter converter : converters) {
            if (converter.supports(SdkUtils.getRawClass(type))) {
                T obj = (T) converter.fromMap(src, type);
                if (obj != null) {
                    return obj;
                }
            }
        }
        return null;
    }

}
