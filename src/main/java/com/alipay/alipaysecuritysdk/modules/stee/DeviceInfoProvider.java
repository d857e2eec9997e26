/*
 * Supplies device data to the SDK: it updates the collector code version, returns tokens by auth
 * id either locally or from a cache, and gives a simple device info map.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;

import java.util.Map;

public interface DeviceInfoProvider {

    void updateCollecterCode(Context ctx, String collecterVersion);

    String getLocalToken(String authId);

    TokenResult getTokenResultFromCache(String authId) throws APSecException;

    Map<String, String> getSimpleDeviceInfo(Context ctx);
}
