package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The adapter of the extensions of one message class.
 */
public class ExtensionAdapter<M extends MessageBase> {
}
