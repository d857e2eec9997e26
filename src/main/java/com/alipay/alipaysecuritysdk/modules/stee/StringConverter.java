package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;

public class StringConverter implements Converter, Serializer {

    @Override
    public boolean supports(Class<?> type) {
        return String.class.equals(type);
    }

    @Override
    public Object toMap(Object src) {
        return src;
    }

    /**
     * A simple JSON value gives its text; an object or array gives null.
     */
    @Override
    public Object fromMap(Object src, Type type) {
        if (src == null || src instanceof RpcMap || src instanceof RpcArray) {
            return null;
        }
        return src.toString();
    }
}
