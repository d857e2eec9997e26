package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * Encryption held by the soft TEE: init before use, release when done.
 */
public interface SteeCrypto {

    int init();

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    void release();
}
