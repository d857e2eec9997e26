package com.alipay.alipaysecuritysdk.modules.stee;

import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import java.util.HashMap;

/**
 * Wraps the native encrypt and decrypt events. Every encrypt or decrypt call sends a "stee" report
 * with the elapsed time, a return code and the input length, on every exit path.
 */
public class SteeCipher implements SteeCrypto {

    /**
     * Static, so native init is serialized across all instances, while the initialized flag is
     * kept per instance.
     */
    public static final Object lock = new Object();

    public volatile boolean initialized = false;

    /**
     * Returns 0 once init has succeeded. A nonzero result leaves initialized false, so a later
     * call runs initCrypto again.
     */
    @Override
    public int init() {
        if (this.initialized) {
            return 0;
        }
        synchronized (lock) {
            if (this.initialized) {
                return 0;
            }
            int result = initCrypto();
            if (result != 0) {
                return result;
            }
            this.initialized = true;
            return result;
        }
    }

    /**
     * Returns null if init has not succeeded (reported with code 3) or if the native call throws
     * EdgeException. Any other throwable is reported with code 0 and rethrown. bArr must be
     * non-null, since its length is read on every path.
     */
    @Override
    public byte[] encrypt(byte[] bArr) {
        long currentTimeMillis = System.currentTimeMillis();
        byte[] bArr2;
        int i10 = 0;
        if (!this.initialized) {
            EdgeException edgeException = new EdgeException(3);
            Log2.writer.e("SEC_SDK-ttm", "dynamic encrypt fail: ", edgeException);
            HashMap hashMap = new HashMap();
            hashMap.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put("stee_rtv", String.valueOf(3));
            hashMap.put("stee_data_len", String.valueOf(bArr.length));
            SdkUtils.reportSoftTee("stee", "uncopy_enc", hashMap);
            return null;
        }
        try {
            bArr2 = (byte[]) EdgeNativeImplBridge.scpInvokeEvent(-607803491, bArr);
        } catch (EdgeException e10) {
            int errorCode = e10.getErrorCode();
            // A zero error code still yields null and a report, but nothing is logged.
            if (errorCode != 0) {
                Log2.writer.e("SEC_SDK-ttm", "dynamic encrypt fail: ", new EdgeException(errorCode));
            }
            HashMap hashMap = new HashMap();
            hashMap.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put("stee_rtv", String.valueOf(errorCode));
            hashMap.put("stee_data_len", String.valueOf(bArr.length));
            SdkUtils.reportSoftTee("stee", "uncopy_enc", hashMap);
            return null;
        } catch (Throwable th2) {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap3.put("stee_rtv", String.valueOf(i10));
            hashMap3.put("stee_data_len", String.valueOf(bArr.length));
            SdkUtils.reportSoftTee("stee", "uncopy_enc", hashMap3);
            throw th2;
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        hashMap2.put("stee_rtv", String.valueOf(i10));
        hashMap2.put("stee_data_len", String.valueOf(bArr.length));
        SdkUtils.reportSoftTee("stee", "uncopy_enc", hashMap2);
        return bArr2;
    }

    /**
     * Same contract as encrypt, reported as "uncopy_dec" instead of "uncopy_enc".
     */
    @Override
    public byte[] decrypt(byte[] bArr) {
        long currentTimeMillis = System.currentTimeMillis();
        byte[] bArr2;
        int i10 = 0;
        if (!this.initialized) {
            EdgeException edgeException = new EdgeException(3);
            Log2.writer.e("SEC_SDK-ttm", "Dynamic decrypt fail: ", edgeException);
            HashMap hashMap = new HashMap();
            hashMap.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put("stee_rtv", String.valueOf(3));
            hashMap.put("stee_data_len", String.valueOf(bArr.length));
            SdkUtils.reportSoftTee("stee", "uncopy_dec", hashMap);
            return null;
        }
        try {
            bArr2 = (byte[]) EdgeNativeImplBridge.scpInvokeEvent(-1791144970, bArr);
        } catch (EdgeException e10) {
            int errorCode = e10.getErrorCode();
            if (errorCode != 0) {
                Log2.writer.e("SEC_SDK-ttm", "Dynamic decrypt fail: ", new EdgeException(errorCode));
            }
            HashMap hashMap = new HashMap();
            hashMap.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put("stee_rtv", String.valueOf(errorCode));
            hashMap.put("stee_data_len", String.valueOf(bArr.length));
            SdkUtils.reportSoftTee("stee", "uncopy_dec", hashMap);
            return null;
        } catch (Throwable th2) {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap3.put("stee_rtv", String.valueOf(i10));
            hashMap3.put("stee_data_len", String.valueOf(bArr.length));
            SdkUtils.reportSoftTee("stee", "uncopy_dec", hashMap3);
            throw th2;
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        hashMap2.put("stee_rtv", String.valueOf(i10));
        hashMap2.put("stee_data_len", String.valueOf(bArr.length));
        SdkUtils.reportSoftTee("stee", "uncopy_dec", hashMap2);
        return bArr2;
    }

    @Override
    public void release() {
        try {
            EdgeNativeImplBridge.scpInvokeEvent(-1413028800);
        } catch (EdgeException e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Returns 0 on success and the native code otherwise. An EdgeException turns into its error
     * code. The report always carries the raw native value, so 2009 to 2011 show up there even
     * though the caller sees 0.
     */
    public final int initCrypto() {
        long currentTimeMillis = System.currentTimeMillis();
        int i10 = 0;
        try {
            int intValue = ((Integer) EdgeNativeImplBridge.scpInvokeEvent(314226050)).intValue();
            // codes 2009, 2010 and 2011 count as a successful init
            if (intValue == 2009 || intValue == 2010 || intValue == 2011) {
                i10 = 0;
            } else {
                i10 = intValue;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap.put("stee_rtv", String.valueOf(intValue));
            SdkUtils.reportSoftTee("stee", "crypto_init", hashMap);
            return i10;
        } catch (EdgeException e10) {
            int errorCode = e10.getErrorCode();
            HashMap hashMap2 = new HashMap();
            hashMap2.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap2.put("stee_rtv", String.valueOf(errorCode));
            SdkUtils.reportSoftTee("stee", "crypto_init", hashMap2);
            return errorCode;
        } catch (Throwable th2) {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("stee_use_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            hashMap3.put("stee_rtv", String.valueOf(0));
            SdkUtils.reportSoftTee("stee", "crypto_init", hashMap3);
            throw th2;
        }
    }
}
