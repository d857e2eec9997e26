package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * An extension field of a schema, declared as a static field that SchemaRegistry collects.
 */
public class ExtensionDescriptor {
}
