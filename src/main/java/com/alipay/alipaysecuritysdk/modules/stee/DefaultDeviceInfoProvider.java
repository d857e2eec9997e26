/*
 * Supplies a default device-info provider whose token methods return placeholders: the code-update
 * hook does nothing, the local token is an empty string and the cached token is a new, unfilled
 * TokenResult. Only getSimpleDeviceInfo gathers data, a small map of platform, build and host-app
 * fields under short keys.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;
import android.os.Build;

import com.alipay.alipaysecuritysdk.common.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;

import java.util.HashMap;
import java.util.Map;

public class DefaultDeviceInfoProvider implements DeviceInfoProvider {

    @Override
    public void updateCollecterCode(Context ctx, String collecterVersion) {
    }

    @Override
    public String getLocalToken(String authId)  {
        return "";
    }
    @Override
    public TokenResult getTokenResultFromCache(String authId)  throws APSecException  {
        return new TokenResult();
    }

    @Override
    public Map<String, String> getSimpleDeviceInfo(Context ctx) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("AE1", "android");
        // device model
        map.put("AE10", Build.MODEL);
        // OS version
        map.put("AE12", Build.VERSION.RELEASE);
        // Product identifier
        map.put("AA3", "APPSecuritySDK-DeepSec");
        // SDK version
        map.put("AA4", "P8.0.0.20260612");

        // The host app's version name and package name are added only when a context is given; the
        // platform and build fields are filled either way, so a null context still yields a usable
        // map.
        if (ctx != null) {
            map.put("AA2", SdkUtils.getVersionName(ctx));
            map.put("AA1", ctx.getPackageName());
        }
        // Build.VERSION.SDK is the API level as a string.
        map.put("AE13", Build.VERSION.SDK);

        return map;
    }

}
