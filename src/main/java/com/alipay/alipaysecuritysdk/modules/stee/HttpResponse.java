/*
 * Holds the raw bytes of a 200 response body from HttpDispatcher.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

public class HttpResponse {

    public byte[] body;

    public HttpResponse(byte[] body) {
        this.body = body;
    }
}
