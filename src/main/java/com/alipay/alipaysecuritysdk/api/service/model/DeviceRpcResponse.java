package com.alipay.alipaysecuritysdk.api.service.model;

/**
 * The gateway's answer to device data.
 */
public class DeviceRpcResponse {

    public boolean success;

    public String apdid;

    public String apdidToken;
}
