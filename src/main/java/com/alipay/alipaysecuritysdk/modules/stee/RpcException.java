package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * A failed remote call, with its code. Unchecked, so that a proxy hands it to its caller as it is.
 */
public class RpcException extends RuntimeException {

    public final Integer code;

    public RpcException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public RpcException(Integer code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
