package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The wire types of the protocol buffer format, with their numbers.
 */
public enum WireType {
    VARINT(0),
    FIXED64(1),
    LENGTH_DELIMITED(2),
    START_GROUP(3),
    END_GROUP(4),
    FIXED32(5);

    public final int value;

    WireType(int value) {
        this.value = value;
    }
}
