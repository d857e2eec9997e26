/*
 * One request header, added by HttpDispatcher with addRequestProperty and shown as "name: value"
 * by toString.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

public class HttpHeader {

    public String name;

    public String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
