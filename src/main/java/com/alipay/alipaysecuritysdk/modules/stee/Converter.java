package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;

/**
 * Turns parsed JSON (a simple value, RpcMap or RpcArray) into the wanted type; null when src
 * can't be used, so that ConverterRegistry tries the next converter.
 */
public interface Converter {

    boolean supports(Class<?> type);

    Object fromMap(Object src, Type type) throws Exception;
}
