package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * Turns an object into a simple value, a List or a Map, which SdkUtils.toJson writes as JSON.
 */
public interface Serializer {

    boolean supports(Class<?> type);

    Object toMap(Object src) throws Exception;
}
