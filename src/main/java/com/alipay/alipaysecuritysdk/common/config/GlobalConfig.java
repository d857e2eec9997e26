package com.alipay.alipaysecuritysdk.common.config;

import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.modules.stee.SdkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configurations by name and the global switches (key to string value), both set by the
 * caller of the SDK.
 */
public class GlobalConfig {

    public static Map<String, Configuration> configurations = new ConcurrentHashMap<String, Configuration>();

    public static Map<String, String> globalSwitches = new ConcurrentHashMap<String, String>();

    public static Configuration getConfiguration(String name) {
        return configurations.get(name);
    }

    public static String getGlobalSwitch(String key) {
        return globalSwitches.get(key);
    }

    /**
     * The int member subkey of the JSON object stored under key; dft when the key, the member or
     * readable JSON is missing.
     */
    public static Integer getGlobalSwitch(String key, String subkey, int dft) {
        try {
            Integer value = JSONObject.parseObject(getGlobalSwitch(key)).getInteger(subkey);
            return value == null ? dft : value;
        } catch (Exception e) {
            return dft;
        }
    }

    public static int getGlobalSwitchInt(String key, int dft) {
        return SdkUtils.parseIntOrDefault(getGlobalSwitch(key), dft);
    }
}
