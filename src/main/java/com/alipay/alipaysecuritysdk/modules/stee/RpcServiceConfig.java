package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * What a remote service is called with; RpcEnvironment is the one kind.
 */
public interface RpcServiceConfig {
}
