package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;

/**
 * What the SDK's caller hands in: the app's context and the key that signs device requests.
 */
public class SecuritySdkContext {

    private static final SecuritySdkContext instance = new SecuritySdkContext();

    public Context context;

    public String signKey;

    public final ColorService colorService = new ColorService();

    public static SecuritySdkContext getInstance() {
        return instance;
    }
}
