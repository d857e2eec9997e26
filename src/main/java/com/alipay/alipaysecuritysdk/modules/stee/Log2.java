package com.alipay.alipaysecuritysdk.modules.stee;

import android.util.Log;

/**
 * Error log of the SDK, written to android.util.Log. One writer is reachable under two names,
 * logWriter and writer.
 */
public class Log2 {

    public static final Log2 logWriter = new Log2();

    public static final Log2 writer = logWriter;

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
