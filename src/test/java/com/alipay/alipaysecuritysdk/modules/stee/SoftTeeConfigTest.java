/*
 * Tests the soft TEE decisions that read GlobalConfig.globalSwitches: rush hour periods, the open
 * flag and disable_list of stee_control_config, the edge switch listing, report throttling by
 * log_limit and the age threshold of EdgeInfoCache. Before each test the static switch map and the
 * Robolectric log are cleared, so no switch set by one test reaches the next.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoftTeeConfigTest {

    @Before
    public void clearSwitches() {
        GlobalConfig.globalSwitches.clear();
        ShadowLog.clear();
    }

    @Test
    public void rushHourHoldsForAPeriodThatSpansToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A period is written as start&end in yyyy-MM-dd. today&today counts as in rush hour, so
        // both ends are inclusive.
        assertTrue(SdkUtils.isInRushHour(Collections.singletonList(today + "&" + today)));
        assertFalse(SdkUtils.isInRushHour(Collections.singletonList("2020-01-01&2020-01-02")));
        // A malformed date ends the whole list, a later period that spans today included.
        assertFalse(SdkUtils.isInRushHour(Arrays.asList("2020-13-01&2020-01-02", today + "&" + today)));
    }

    @Test
    public void softTeeFollowsOpenAndDisableList() {
        // With no stee_control_config the soft TEE is off, and it is off again with open 0.
        assertFalse(SdkUtils.isSoftTeeEnabled(SoftTeeScene.UNCOPY_ENC));
        GlobalConfig.globalSwitches.put("stee_control_config", "{\"open\":0,\"disable_list\":[]}");
        assertFalse(SdkUtils.isSoftTeeEnabled(SoftTeeScene.UNCOPY_ENC));
        GlobalConfig.globalSwitches.put("stee_control_config", "{\"open\":1,\"disable_list\":[]}");
        assertTrue(SdkUtils.isSoftTeeEnabled(SoftTeeScene.UNCOPY_ENC));
        // disable_list holds SoftTeeScene values. Listing uncopy_enc turns off only that scene
        // while open is 1.
        GlobalConfig.globalSwitches.put("stee_control_config", "{\"open\":1,\"disable_list\":[\"uncopy_enc\"]}");
        assertFalse(SdkUtils.isSoftTeeEnabled(SoftTeeScene.UNCOPY_ENC));
        assertTrue(SdkUtils.isSoftTeeEnabled(SoftTeeScene.UNCOPY_DEC));
    }

    @Test
    public void edgeSwitchesListEveryName() {
        GlobalConfig.globalSwitches.put("edge_storage_switch", "1");
        // All 19 switch names are written; a switch that has not been set appears as "".
        Map<String, Object> switches = JSON.parseObject(SdkUtils.getEdgeSwitchesJson());
        assertEquals(19, switches.size());
        assertEquals("1", switches.get("edge_storage_switch"));
        assertEquals("", switches.get("edge_lua_uplog"));
    }

    @Test
    public void softTeeReportFollowsLogLimit() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("stee_rtv", "0");
        GlobalConfig.globalSwitches.put("stee_control_config", "{\"log_limit\":100}");
        // With log_limit 100 one line is logged under SEC_SDK-monitor, in the form type=name
        // followed by the map.
        SdkUtils.reportSoftTee("stee", "uncopy_enc", map);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SEC_SDK-monitor");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.contains("stee=uncopy_enc {stee_rtv=0}"));

        // log_limit 0 stops reporting: the count of monitor logs stays at 1.
        GlobalConfig.globalSwitches.put("stee_control_config", "{\"log_limit\":0}");
        SdkUtils.reportSoftTee("stee", "uncopy_enc", map);
        assertEquals(1, ShadowLog.getLogsForTag("SEC_SDK-monitor").size());
    }

    @Test
    public void edgeInfoCacheKeepsValuesForTheirAge() throws Exception {
        EdgeInfoCache.put("fresh", "v");
        // Without a threshold switch a value just put is read back.
        assertEquals("v", EdgeInfoCache.get("fresh"));

        // A threshold of 0 keeps nothing, so the get gives "".
        GlobalConfig.globalSwitches.put("edge_device_info_cache_threshold", "0");
        EdgeInfoCache.put("off", "v");
        assertEquals("", EdgeInfoCache.get("off"));

        GlobalConfig.globalSwitches.put("edge_device_info_cache_threshold", "1");
        EdgeInfoCache.put("old", "v");
        // A 5 ms sleep is enough to outlast a threshold of 1, after which the entry reads as "".
        Thread.sleep(5);
        assertEquals("", EdgeInfoCache.get("old"));
    }
}
