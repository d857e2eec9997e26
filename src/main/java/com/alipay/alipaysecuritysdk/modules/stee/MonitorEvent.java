/*
 * Names the event that MonitorReporter logs; it has a single value.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

public enum MonitorEvent {
    UC_SOFT_TEE_MONITOR
}
