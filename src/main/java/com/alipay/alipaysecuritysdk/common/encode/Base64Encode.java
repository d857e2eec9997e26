/*
 * Decodes Base64 text to bytes with Android's default flags.
 */
package com.alipay.alipaysecuritysdk.common.encode;

import android.util.Base64;

public class Base64Encode {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
