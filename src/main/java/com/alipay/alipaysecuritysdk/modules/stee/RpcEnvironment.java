package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The endpoint that RpcCaller posts to (its url and headers) and the context that holds the app.
 */
public class RpcEnvironment implements RpcServiceConfig {

    public HttpRequest endpoint;

    public SecuritySdkContext contextHolder;

    public RpcEnvironment(HttpRequest endpoint, SecuritySdkContext contextHolder) {
        this.endpoint = endpoint;
        this.contextHolder = contextHolder;
    }
}
