package com.alipay.alipaysecuritysdk.modules.stee;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed signatures of request data.
 */
public class ColorService {

    /**
     * The HMAC-SHA256 of data under key, in lowercase hex. Type 0 is the only type; extra is not
     * read. A null or empty key, or null data, throws.
     */
    public String getColorInfo(int type, String key, String data, Map<String, String> extra) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
