/*
 * Tests the SteeCipher cycle of init, encrypt, decrypt and release, together with the report each
 * call writes under SEC_SDK-monitor. log_limit 100 is set before each test so every call is
 * reported, and lastReport reads the newest report. Return codes travel in stee_rtv.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SteeCipherTest {

    @Before
    public void reportEveryCall() {
        GlobalConfig.globalSwitches.put("stee_control_config", "{\"log_limit\":100}");
        ShadowLog.clear();
    }

    /**
     * Throws if nothing has been reported yet, so call it only after a cipher call.
     */
    private static String lastReport() {
        return ShadowLog.getLogsForTag("SEC_SDK-monitor").get(ShadowLog.getLogsForTag("SEC_SDK-monitor").size() - 1).msg;
    }

    @Test
    public void encryptsAndDecryptsAfterInit() {
        SteeCipher cipher = new SteeCipher();
        assertEquals(0, cipher.init());
        for (String text : new String[]{"device data", "another, longer piece of device data"}) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] sealed = cipher.encrypt(plain);
            // The output differs from the input, and the report names the scene of the call.
            assertFalse(Arrays.equals(plain, sealed));
            assertTrue(lastReport().contains("stee=uncopy_enc"));
            assertArrayEquals(plain, cipher.decrypt(sealed));
            assertTrue(lastReport().contains("stee=uncopy_dec"));
        }

        SteeCipher second = new SteeCipher();
        assertEquals(0, second.init());
        // A second init still returns 0 but reports stee_rtv=2009. The second instance can decrypt
        // the first one's output, so key state is shared between instances.
        assertTrue(lastReport().contains("stee=crypto_init") && lastReport().contains("stee_rtv=2009"));
        assertArrayEquals(new byte[]{1, 2}, second.decrypt(cipher.encrypt(new byte[]{1, 2})));

        // Data that was never encrypted gives null and stee_rtv=4.
        assertNull(cipher.decrypt("never encrypted, not at all".getBytes(StandardCharsets.UTF_8)));
        assertTrue(lastReport().contains("stee_rtv=4"));

        cipher.release();
        // After one instance is released, the other instance's encrypt gives null as well. A fresh
        // init then reports stee_rtv=0.
        assertNull(second.encrypt(new byte[]{1}));
        assertEquals(0, new SteeCipher().init());
        assertTrue(lastReport().contains("stee_rtv=0"));
    }

    @Test
    public void encryptBeforeInitFails() {
        // encrypt before any init gives null and stee_rtv=3; decrypt before init also gives null,
        // reported under uncopy_dec.
        assertNull(new SteeCipher().encrypt(new byte[]{1, 2, 3}));
        assertTrue(lastReport().contains("stee_rtv=3"));
        assertNull(new SteeCipher().decrypt(new byte[]{1, 2, 3}));
        assertTrue(lastReport().contains("stee=uncopy_dec"));
    }
}
