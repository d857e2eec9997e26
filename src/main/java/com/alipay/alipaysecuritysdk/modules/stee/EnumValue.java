package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * An enum of a schema, as SchemaRegistry keeps adapters for it.
 */
public interface EnumValue {
}
