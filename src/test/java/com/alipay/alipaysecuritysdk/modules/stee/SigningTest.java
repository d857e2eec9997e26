/*
 * Tests the query builders and request signing in SdkUtils. sign() puts a key on the shared
 * SecuritySdkContext, signs a request with entries a and b, and returns the bizData entry that
 * signRequest writes.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    private static String sign(String key, String a) {
        SecuritySdkContext.getInstance().signKey = key;
        DeviceRpcRequest request = new DeviceRpcRequest();
        request.dataMap.put("a", a);
        request.dataMap.put("b", "2");
        SdkUtils.signRequest(request);
        return request.dataMap.get("bizData");
    }

    @Test
    public void queriesAreSortedAndEncoded() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "x y");
        // buildSortedQuery sorts by key and encodes a space as %20. buildUrlQuery keeps insertion
        // order and encodes a space as +.
        assertEquals("a=1&b=2&c=x%20y", SdkUtils.buildSortedQuery(params));
        assertEquals("b=2&a=1&c=x+y", SdkUtils.buildUrlQuery(params));
    }

    @Test
    public void signatureCoversKeyAndData() {
        String signature = sign("key", "1");
        // The signature is 64 lowercase hex characters and repeats for the same input. It changes
        // with the key or with any data value.
        assertTrue(signature.matches("[0-9a-f]{64}"));
        assertEquals(signature, sign("key", "1"));
        assertNotEquals(signature, sign("other key", "1"));
        assertNotEquals(signature, sign("key", "3"));
        // A null key gives an empty bizData instead of a signature.
        assertEquals("", sign(null, "1"));
    }
}
