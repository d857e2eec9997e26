/*
 * Reads and writes settings in the "vkeyid_settings" preference store and supplies a persisted
 * random identifier. The identifier comes from memory if present, else from preferences, else it
 * is made once as the SHA-1 of a random UUID and saved.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;

import java.util.UUID;

public class VkeyStore {
    public static String random = "";

    public static String getSetting(Context context, String namespace, String key) {
        // Namespace and key are joined with no separator, so ("ab", "c") and ("a", "bc") address
        // one entry.
        return PrefStore.get(context, "vkeyid_settings", namespace + key);
    }

    public static void putSetting(Context context, String namespace, String key, String data) {
        PrefStore.put(context, "vkeyid_settings", namespace + key, data);
    }



    public static String getRandom(Context context) {
        synchronized (VkeyStore.class)
        {
            // Checked under the class lock so that concurrent first calls create and save only one
            // identifier.
            if (SdkUtils.isBlank(random))
            {
                random = SdkUtils.getPreference(context, "alipay_vkey_random",
                        "random", "");
                if (SdkUtils.isBlank(random))
                {
                    random = SdkUtils.sha1Utf8(UUID.randomUUID().toString());
                    SdkUtils.savePreference(context, "alipay_vkey_random",
                            "random", random);
                }
            }
            return random;
        }
    }



}
