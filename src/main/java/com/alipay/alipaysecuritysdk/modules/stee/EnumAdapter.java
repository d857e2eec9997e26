package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The adapter of one enum class, made once by its SchemaRegistry.
 */
public class EnumAdapter<E extends EnumValue> {

    public final Class<E> type;

    public EnumAdapter(Class<E> type) {
        this.type = type;
    }
}
