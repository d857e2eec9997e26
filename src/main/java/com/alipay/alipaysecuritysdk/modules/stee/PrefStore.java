package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;

/**
 * Strings kept in the SDK's preference files; a missing key reads as "".
 */
public class PrefStore {

    public static String get(Context context, String file, String key) {
        return SdkUtils.getPreference(context, file, key, "");
    }

    public static void put(Context context, String file, String key, String value) {
        SdkUtils.savePreference(context, file, key, value);
    }
}
