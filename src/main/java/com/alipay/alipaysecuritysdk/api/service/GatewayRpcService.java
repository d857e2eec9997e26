/*
 * Implements RPCService by building a dynamic proxy of the Gateway interface for a gateway URL and
 * headers, then forwarding each update call to that proxy. Both init methods build the same kind
 * of proxy and store it in the one gateway field. So whichever init ran last decides where both
 * kinds of update go. Before any init, gateway is still null when an update reads it.
 */
package com.alipay.alipaysecuritysdk.api.service;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.modules.stee.HttpHeader;
import com.alipay.alipaysecuritysdk.modules.stee.HttpRequest;
import com.alipay.alipaysecuritysdk.modules.stee.RpcCaller;
import com.alipay.alipaysecuritysdk.modules.stee.RpcConfig;
import com.alipay.alipaysecuritysdk.modules.stee.RpcEnvironment;
import com.alipay.alipaysecuritysdk.modules.stee.RpcInvocationHandler;
import com.alipay.alipaysecuritysdk.modules.stee.RpcOperation;
import com.alipay.alipaysecuritysdk.modules.stee.SecuritySdkContext;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * The RPCService that ServiceManager makes: each init points a proxy of Gateway at the given
 * gateway, and each update is one call through it.
 */
public class GatewayRpcService implements RPCService {

    public interface Gateway {

        /**
         * The operation name travels on the Method object that the proxy hands to its invocation
         * handler.
         */
        @RpcOperation("security.device.updateStaticData")
        DeviceRpcResponse updateStaticData(DeviceRpcRequest request);

        @RpcOperation("security.device.updateSecInfoData")
        DeviceConfigResult updateSecInfoData(DeviceConfigRequest request);
    }

    /**
     * Volatile so that a proxy set by an init on one thread is seen by updates on another; each
     * init replaces it.
     */
    public volatile Gateway gateway;

    @Override
    public void initDataReportService(Context context, String gateway, List<HttpHeader> headers) {
        this.gateway = connect(context, gateway, headers);
    }

    @Override
    public void initConfigReportService(Context context, String gateway, List<HttpHeader> headers) {
        this.gateway = connect(context, gateway, headers);
    }

    @Override
    public DeviceRpcResponse updateStaticData(DeviceRpcRequest request) {
        return gateway.updateStaticData(request);
    }

    @Override
    public DeviceConfigResult updateSecInfoData(DeviceConfigRequest request) {
        return gateway.updateSecInfoData(request);
    }

    /**
     * Builds a new endpoint on each call. The caller's headers are copied into the request's own
     * list, and a null list adds none. The Context goes into a new SecuritySdkContext.
     */
    private static Gateway connect(Context context, String url, List<HttpHeader> headers) {
        HttpRequest endpoint = new HttpRequest(url);
        if (headers != null) {
            endpoint.headers.addAll(headers);
        }
        SecuritySdkContext contextHolder = new SecuritySdkContext();
        contextHolder.context = context;
        RpcEnvironment env = new RpcEnvironment(endpoint, contextHolder);
        RpcInvocationHandler handler = new RpcInvocationHandler(env, Gateway.class, new RpcCaller(new RpcConfig(env)));
        // Every Gateway method called on the returned proxy reaches this handler together with its
        // Method and arguments.
        return (Gateway) Proxy.newProxyInstance(Gateway.class.getClassLoader(), new Class<?>[]{Gateway.class}, handler);
    }
}
