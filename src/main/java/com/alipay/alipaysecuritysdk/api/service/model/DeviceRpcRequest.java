/*
 * Carries the device data entries, key to value, sent by updateStaticData.
 */
package com.alipay.alipaysecuritysdk.api.service.model;

import java.util.HashMap;
import java.util.Map;

public class DeviceRpcRequest {

    public Map<String, String> dataMap = new HashMap<String, String>();

    public Map<String, String> getDataMap() {
        return dataMap;
    }
}
