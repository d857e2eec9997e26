/*
 * Handles Number subclasses and the six numeric primitives. Numbers are written unchanged. They
 * are read back by parsing their text as a BigDecimal and narrowing it to the requested type.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class NumberConverter implements Converter, Serializer {

    @Override
    public boolean supports(Class<?> type) {
        return Number.class.isAssignableFrom(type)
                || (type.isPrimitive() && type != boolean.class && type != char.class && type != void.class);
    }

    @Override
    public Object toMap(Object src) {
        return src;
    }

    /**
     * A number or its text, as the primitive or boxed type asked for; null for anything else.
     */
    @Override
    public Object fromMap(Object src, Type type) {
        if (!(src instanceof Number || src instanceof String)) {
            return null;
        }
        BigDecimal number;
        try {
            // Text is trimmed first, so " 42 " reads as 42; text that is not a decimal number
            // gives null.
            number = new BigDecimal(src.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Class<?> clazz = SdkUtils.getRawClass(type);
        if (clazz == int.class || clazz == Integer.class) {
            // Narrowing follows BigDecimal rules: the fraction is cut, so 3.9 read as int gives 3,
            // and out-of-range values keep only their low-order bits.
            return number.intValue();
        } else if (clazz == long.class || clazz == Long.class) {
            return number.longValue();
        } else if (clazz == double.class || clazz == Double.class) {
            return number.doubleValue();
        } else if (clazz == float.class || clazz == Float.class) {
            return number.floatValue();
        } else if (clazz == short.class || clazz == Short.class) {
            return number.shortValue();
        } else if (clazz == byte.class || clazz == Byte.class) {
            return number.byteValue();
        }
        // Number itself or BigDecimal receives the BigDecimal; a type it is not an instance of,
        // such as BigInteger, gets null.
        return clazz.isInstance(number) ? number : null;
    }
}
