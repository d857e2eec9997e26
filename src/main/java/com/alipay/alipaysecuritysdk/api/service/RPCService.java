/*
 * Contract that ServiceManager hands out for rpc-type services: callers set a gateway URL and
 * headers through an init method, then send device data or security config and receive the
 * gateway's answer.
 */
package com.alipay.alipaysecuritysdk.api.service;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.modules.stee.HttpHeader;

import java.util.List;

/**
 * Reports device data and security config to a gateway. Each update needs its init first.
 */
public interface RPCService {

    void initDataReportService(Context context, String gateway, List<HttpHeader> headers);

    void initConfigReportService(Context context, String gateway, List<HttpHeader> headers);

    DeviceRpcResponse updateStaticData(DeviceRpcRequest request);

    DeviceConfigResult updateSecInfoData(DeviceConfigRequest request);
}
