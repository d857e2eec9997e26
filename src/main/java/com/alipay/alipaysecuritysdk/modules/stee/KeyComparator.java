package com.alipay.alipaysecuritysdk.modules.stee;

import java.util.Comparator;

/**
 * Orders the keys of a signed query in plain string order.
 */
public class KeyComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
