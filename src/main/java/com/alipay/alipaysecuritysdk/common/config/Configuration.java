package com.alipay.alipaysecuritysdk.common.config;

import com.alipay.alipaysecuritysdk.modules.stee.HttpHeader;

import java.util.List;

/**
 * Where the reports of one configuration name go: the gateway URL and the headers sent with
 * each call.
 */
public class Configuration {

    public String gateway;

    public List<HttpHeader> headers;
}
