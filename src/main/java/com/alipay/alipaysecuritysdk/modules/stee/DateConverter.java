package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;
import java.util.Date;

public class DateConverter implements Converter {

    @Override
    public boolean supports(Class<?> type) {
        return Date.class.isAssignableFrom(type);
    }

    /**
     * A Date from its milliseconds, as a number or its text; null for anything else.
     */
    @Override
    public Object fromMap(Object src, Type type) {
        Object millis = new NumberConverter().fromMap(src, Long.class);
        return millis == null ? null : new Date((Long) millis);
    }
}
