package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The adapter of one message class, made once by its SchemaRegistry.
 */
public class MessageAdapter<M extends MessageBase> {

    public final SchemaRegistry registry;

    public final Class<M> type;

    public MessageAdapter(SchemaRegistry registry, Class<M> type) {
        this.registry = registry;
        this.type = type;
    }
}
