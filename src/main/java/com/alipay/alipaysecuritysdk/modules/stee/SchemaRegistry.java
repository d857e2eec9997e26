/*
 * Caches one adapter per message or enum class and collects extension descriptors when it is
 * built. The constructor scans each given class for fields typed ExtensionDescriptor and adds
 * their values to an ExtensionRegistry. The lookup methods create an adapter on the first request
 * for a class and return that same instance afterwards.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SchemaRegistry {

    public final Map<Class<? extends MessageBase>, MessageAdapter<? extends MessageBase>> messageAdapters = new LinkedHashMap<Class<? extends MessageBase>, MessageAdapter<? extends MessageBase>>();

    public final Map<Class<? extends EnumValue>, EnumAdapter<? extends EnumValue>> enumAdapters;

    public final Map<Class<? extends MessageBase>, ExtensionAdapter<? extends MessageBase>> extensionAdapters;

    public final ExtensionRegistry registry;

    public SchemaRegistry(List<Class<?>> classes) {
        this.enumAdapters = new LinkedHashMap<Class<? extends EnumValue>, EnumAdapter<? extends EnumValue>>();
        this.extensionAdapters = new LinkedHashMap<Class<? extends MessageBase>, ExtensionAdapter<? extends MessageBase>>();
        this.registry = new ExtensionRegistry();
        for (Class<?> clazz : classes) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.getType().equals(ExtensionDescriptor.class)) {
                    try {
                        // Descriptor fields must be static and accessible: get(null) reads a
                        // static value, and an IllegalAccessException is rethrown as an
                        // AssertionError, which aborts construction.
                        ExtensionDescriptor descriptor = (ExtensionDescriptor) field.get(null);
                        this.registry.add(descriptor);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this registry, so two threads asking for the same class get one shared
     * adapter instead of two.
     */
    public synchronized <M extends MessageBase> MessageAdapter<M> messageAdapter(Class<M> type) {
        MessageAdapter<M> adapter = (MessageAdapter<M>) this.messageAdapters.get(type);
        if (adapter == null) {
            // The new adapter is given this registry at creation.
            adapter = new MessageAdapter<M>(this, type);
            this.messageAdapters.put(type, adapter);
        }
        return adapter;
    }

    /**
     * Same create-once rule as messageAdapter, but an enum adapter needs only the class.
     */
    public synchronized <E extends EnumValue> EnumAdapter<E> enumAdapter(Class<E> type) {
        EnumAdapter<E> adapter = (EnumAdapter<E>) enumAdapters.get(type);
        if (adapter == null) {
            adapter = new EnumAdapter<E>(type);
            this.enumAdapters.put(type, adapter);
        }
        return adapter;
    }
}
