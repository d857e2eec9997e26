package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads the JSON body of an answer as the return type of the called method.
 */
public class ResponseDecoder {

    public Type returnType;

    public byte[] body;

    public ResponseDecoder(Type returnType, byte[] body) {
        this.returnType = returnType;
        this.body = body;
    }

    /**
     * Null for a void method; a body that can't be read as the return type gives code 9.
     */
    public Object decode() throws RpcException {
        if (returnType == Void.TYPE) {
            return null;
        }
        try {
            return SdkUtils.fromJson(new String(body, StandardCharsets.UTF_8), returnType);
        } catch (Exception e) {
            throw new RpcException(Integer.valueOf(9), "response can't be decoded", e);
        }
    }
}
