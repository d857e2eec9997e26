/*
 * Stand-in: the error type of the native edge core, which can't be had here. It carries the
 * core's error code, as EdgeNativeImplBridge (also a stand-in) raises it.
 */
package com.alipay.edge.face;

public class EdgeException extends Exception {

    private final int errorCode;

    public EdgeException(int errorCode) {
        super("edge error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
