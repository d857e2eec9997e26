/*
 * Checked exception thrown by getTokenResultFromCache.
 */
package com.alipay.alipaysecuritysdk.common.exception;

public class APSecException extends Exception {
}
