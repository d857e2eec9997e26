package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The failure of a request in HttpDispatcher, which RpcCaller maps to an RpcException code.
 */
public class RpcFailure extends Exception {

    public final int code;

    public final String message;

    public RpcFailure(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }
}
