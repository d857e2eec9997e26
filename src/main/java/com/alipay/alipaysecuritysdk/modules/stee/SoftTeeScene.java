package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The soft-TEE operations; value is the name that disable_list of stee_control_config holds.
 */
public enum SoftTeeScene {
    CRYPTO_INIT("crypto_init"),
    UNCOPY_ENC("uncopy_enc"),
    UNCOPY_DEC("uncopy_dec");

    public final String value;

    SoftTeeScene(String value) {
        this.value = value;
    }
}
