/*
 * All three forms log at error level under the given tag; the form that takes only a throwable
 * passes an empty message with it.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.util.Log;

/**
 * Error log of the SDK, written to android.util.Log.
 */
public class Log2 {

    public static final Log2 logWriter = new Log2();

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
