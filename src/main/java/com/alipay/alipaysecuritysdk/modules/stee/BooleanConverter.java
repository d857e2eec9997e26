/*
 * Handles boolean and Boolean: values are written unchanged and read back from a Boolean or from
 * the exact text true or false.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;

public class BooleanConverter implements Converter, Serializer {

    @Override
    public boolean supports(Class<?> type) {
        return Boolean.class.equals(type) || boolean.class.equals(type);
    }

    @Override
    public Object toMap(Object src) {
        return src;
    }

    /**
     * A boolean, or its text "true" or "false"; null for anything else.
     */
    @Override
    public Object fromMap(Object src, Type type) {
        if (src instanceof Boolean) {
            return src;
        }
        // Only the exact lowercase texts match, so "TRUE" or " true" give null.
        if ("true".equals(src) || "false".equals(src)) {
            return Boolean.valueOf((String) src);
        }
        return null;
    }
}
