package com.alipay.alipaysecuritysdk.modules.stee;

import android.util.Log;

import java.util.Map;

public class MonitorReporter {

    /**
     * Writes one log line for the event with the given chance: rate is a percentage, so 0 never
     * reports and 100 always does.
     */
    public static void report(MonitorEvent event, double rate, Map<String, String> map, String key, String value) {
        if (Math.random() * 100.0 < rate) {
            Log.i("SEC_SDK-monitor", event + " " + key + "=" + value + " " + map);
        }
    }
}
