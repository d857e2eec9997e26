/*
 * Wraps the service config that an RpcCaller is built with.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

public class RpcConfig {

    public RpcServiceConfig serviceConfig;

    public RpcConfig(RpcServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }
}
