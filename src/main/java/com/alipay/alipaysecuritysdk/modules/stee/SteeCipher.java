/*
 * Wraps a native bridge so callers can initialize, encrypt, decrypt and release through the
 * SteeCrypto interface. Each init, encrypt and decrypt attempt is timed and reported through
 * SdkUtils.reportSoftTee. init must succeed before encrypt or decrypt do any native work. The
 * initialized flag is set once, under a class-wide lock, after initCrypto maps the native status
 * to 0. release calls the native side but does not clear initialized.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import java.util.HashMap;
import java.util.Map;

public class SteeCipher implements SteeCrypto {

    /**
     * Static, so init calls on different instances also wait for each other, even though each
     * instance has its own flag.
     */
    public static final Object lock = new Object();

    /**
     * Volatile so that the unlocked read in init sees a true written under the lock by another
     * thread; it only ever goes from false to true.
     */
    public volatile boolean initialized = false;

    @Override
    public int init() {
        // Fast path without taking the lock once init has succeeded.
        if (this.initialized) {
            return 0;
        }
        synchronized (lock) {
            // Checked again because another thread may have finished init while this one waited
            // for the lock.
            if (this.initialized) {
                return 0;
            }
            int result = initCrypto();
            // A nonzero code leaves the flag false, so a later init call runs initCrypto again.
            if (result != 0) {
                return result;
            }
            this.initialized = true;
            return result;
        }
    }

    /**
     * Returns null if init has not succeeded (reported with code 3) or if the native call throws
     * EdgeException. Any other throwable is reported with code 0 and rethrown. data must be
     * non-null, since its length is read on every path.
     */
    @Override
    public byte[] encrypt(byte[] data) {
        // Timing starts before the initialized check, so the time reported on the not-initialized
        // path is close to zero.
        long startTime = System.currentTimeMillis();
        byte[] result;
        if (!this.initialized) {
            Log2.logWriter.e("SEC_SDK-ttm", "dynamic encrypt fail: ", new EdgeException(3));
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(3));
            report.put("stee_data_len", String.valueOf(data.length));
            SdkUtils.reportSoftTee("stee", "uncopy_enc", report);
            return null;
        }
        try {
            // The cast is inside the try, so a non-byte[] result is handled by the Throwable
            // branch.
            result = (byte[]) EdgeNativeImplBridge.scpInvokeEvent(-607803491, data);
        } catch (EdgeException e) {
            int errorCode = e.getErrorCode();
            // An EdgeException carrying code 0 skips the log but is still reported and still
            // returns null.
            if (errorCode != 0) {
                Log2.logWriter.e("SEC_SDK-ttm", "dynamic encrypt fail: ", new EdgeException(errorCode));
            }
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(errorCode));
            report.put("stee_data_len", String.valueOf(data.length));
            SdkUtils.reportSoftTee("stee", "uncopy_enc", report);
            return null;
        } catch (Throwable t) {
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            // Reported with rtv 0, the same value the success path sends, before the throwable is
            // rethrown.
            report.put("stee_rtv", String.valueOf(0));
            report.put("stee_data_len", String.valueOf(data.length));
            SdkUtils.reportSoftTee("stee", "uncopy_enc", report);
            throw t;
        }
        // The success report sits after the try, so exactly one report goes out per call on every
        // path.
        Map<String, String> report = new HashMap<String, String>();
        report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
        report.put("stee_rtv", String.valueOf(0));
        report.put("stee_data_len", String.valueOf(data.length));
        SdkUtils.reportSoftTee("stee", "uncopy_enc", report);
        return result;
    }

    /**
     * Mirrors encrypt step for step, differing only in the native identifier, the log text and the
     * report event uncopy_dec; the same null and rethrow rules apply.
     */
    @Override
    public byte[] decrypt(byte[] data) {
        long startTime = System.currentTimeMillis();
        byte[] result;
        if (!this.initialized) {
            Log2.logWriter.e("SEC_SDK-ttm", "Dynamic decrypt fail: ", new EdgeException(3));
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(3));
            report.put("stee_data_len", String.valueOf(data.length));
            SdkUtils.reportSoftTee("stee", "uncopy_dec", report);
            return null;
        }
        try {
            result = (byte[]) EdgeNativeImplBridge.scpInvokeEvent(-1791144970, data);
        } catch (EdgeException e) {
            int errorCode = e.getErrorCode();
            if (errorCode != 0) {
                Log2.logWriter.e("SEC_SDK-ttm", "Dynamic decrypt fail: ", new EdgeException(errorCode));
            }
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(errorCode));
            report.put("stee_data_len", String.valueOf(data.length));
            SdkUtils.reportSoftTee("stee", "uncopy_dec", report);
            return null;
        } catch (Throwable t) {
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(0));
            report.put("stee_data_len", String.valueOf(data.length));
            SdkUtils.reportSoftTee("stee", "uncopy_dec", report);
            throw t;
        }
        Map<String, String> report = new HashMap<String, String>();
        report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
        report.put("stee_rtv", String.valueOf(0));
        report.put("stee_data_len", String.valueOf(data.length));
        SdkUtils.reportSoftTee("stee", "uncopy_dec", report);
        return result;
    }

    @Override
    public void release() {
        try {
            // No report is sent here; an EdgeException is only printed, while any other throwable
            // reaches the caller.
            EdgeNativeImplBridge.scpInvokeEvent(-1413028800);
        } catch (EdgeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so it can be called without the lock or the flag; each call runs the native init
     * again and sends its own report.
     */
    public final int initCrypto() {
        long startTime = System.currentTimeMillis();
        int result = 0;
        try {
            int nativeCode = ((Integer) EdgeNativeImplBridge.scpInvokeEvent(314226050)).intValue();
            // codes 2009, 2010 and 2011 count as a successful init
            if (nativeCode == 2009 || nativeCode == 2010 || nativeCode == 2011) {
                result = 0;
            } else {
                // For example, native 2010 gives result 0, but native 5 is returned as 5 and init
                // leaves the flag false.
                result = nativeCode;
            }
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            // The report carries the raw native code, not the mapped result, so a successful 2010
            // is reported as 2010.
            report.put("stee_rtv", String.valueOf(nativeCode));
            SdkUtils.reportSoftTee("stee", "crypto_init", report);
            return result;
        } catch (EdgeException e) {
            int errorCode = e.getErrorCode();
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(errorCode));
            SdkUtils.reportSoftTee("stee", "crypto_init", report);
            // If the code is 0, init treats it as success and sets initialized even though the
            // native call threw.
            return errorCode;
        } catch (Throwable t) {
            Map<String, String> report = new HashMap<String, String>();
            report.put("stee_use_time", String.valueOf(System.currentTimeMillis() - startTime));
            report.put("stee_rtv", String.valueOf(0));
            SdkUtils.reportSoftTee("stee", "crypto_init", report);
            // Rethrown out of init, which leaves the flag false; the synchronized block still
            // releases the lock.
            throw t;
        }
    }
}
