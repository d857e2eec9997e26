package com.alipay.alipaysecuritysdk.api.service.model;

/**
 * The gateway's answer to config data.
 */
public class DeviceConfigResult {

    public boolean success;
}
