/*
 * Loads a saved device-identity record from preference storage and builds an ApdidModel from its
 * JSON text.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;

import org.json.JSONObject;

public class ApdidStorage {
	
	public static synchronized ApdidModel loadApdidModel(Context context, String apdidkey) {
		String value = PrefStore.get(context, "vkeyid_profiles_v4", "key_deviceid_v4" + apdidkey);
        ApdidModel model=null;
		try {
		    if(!SdkUtils.isBlank(value)){
		        JSONObject json = new JSONObject(value);
	            // optString gives an empty string for any missing key, so a partial record still
	            // builds a model; only a blank stored value or unparsable JSON returns null.
	            model = new ApdidModel(json.optString("apdid"),json.optString("deviceInfoHash"),json.optString("timestamp"),
	                    json.optString("tid"),json.optString("utdid"),json.optString("apdidToken"));
		    }
		}catch (Exception e){
		    Log2.logWriter.e("SEC_SDK-apdid", e);
		}
		return model;
	}
}
