package com.alipay.alipaysecuritysdk.common.model;

/**
 * The token of an auth id, as a provider's cache holds it.
 */
public class TokenResult {
}
