package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The base of the message classes that SchemaRegistry keeps adapters for.
 */
public abstract class MessageBase {
}
