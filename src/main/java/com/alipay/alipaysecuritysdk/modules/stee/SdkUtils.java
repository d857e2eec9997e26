/*
 * Gathers static helpers shared across the SDK: a date-window check, host-app and package lookups,
 * password-based AES encryption to and from hex, SHA-1 hashing, RPC calls that report device and
 * config data, request signing, private preference storage, JSON and query-string building, and
 * reads of global switches for the soft TEE feature. The encryption helpers form one chain:
 * encryptToHex builds a key spec with a fresh salt, and encryptAes writes that salt followed by
 * the ciphertext. decryptFromHex and decryptAes then read the salt back from the first 16 bytes to
 * rebuild the same key. Many I/O and crypto helpers catch exceptions, log them through
 * Log2.logWriter and return null, false, an empty string or a default instead of throwing.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.api.service.RPCService;
import com.alipay.alipaysecuritysdk.api.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.encode.Base64Encode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    // ========== Rush hour utility ==========

    public static boolean isInRushHour(List<String> peakTimeSet) {
        // Date format: YYYY-MM-DD HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing rejects impossible dates instead of rolling them into the next month, so
        // a malformed entry throws and the catch returns false for the whole call, not just that
        // entry.
        sdf.setLenient(false);
        // Generate a random delay time: 0~24 hours
        int delayTime = (int) (Math.random() * 24.0 * 60.0 * 60.0);

        try {
            // Each entry must split on '&' into exactly two date parts in yyyy-MM-dd form, start
            // first; null entries and entries that give any other number of parts are skipped.
            for (String peakTime : peakTimeSet) {
                if (peakTime == null) {
                    continue;
                }
                String[] split = peakTime.split("&");
                if (split.length != 2) {
                    continue;
                }
                // Rush hour start time. Add 00:00:00 to the start date.
                Date now = new Date();
                // The start is midnight of the first date and the end is the last second of the
                // second date, so an entry whose two dates are the same covers that whole day.
                Date startTime = sdf.parse(split[0] + " 00:00:00");
                // Rush hour end time. Add 23:59:59 to the end date.
                Date endTime = sdf.parse(split[1] + " 23:59:59");

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endTime);
                calendar.add(Calendar.SECOND, delayTime);
                endTime = calendar.getTime();

                // Current time > rush hour start time && current time < end time (rush hour end time + a random time: 0-24 hours)
                if (now.after(startTime) && now.before(endTime)) {
                    return true;
                }
            }
            // An empty list, or one where every entry was skipped or missed, gives false.
            return false;
        } catch (Throwable e) {
            Log2.logWriter.e("SEC_SDK-tool", "unexpected error happened while judge whether now is in rush hour.", e);
            return false;
        }
    }

    // ========== Device info utility ==========

    /**
     * Gets the UTDID through reflection. Returns an empty string if it is not available.
     */
    public static String getUtdid(Context context) {
        // The class is looked up by name at run time, so the SDK works without it on the
        // classpath; any lookup, access or invocation failure is swallowed and the empty string is
        // kept, while a null return from the invoked method is passed on as null.
        String utdid = "";
        try {
            Class<?> utdevice = Class.forName("com.ut.device.UTDevice");
            Method getUtdid = utdevice.getMethod("getUtdid", Context.class);
            utdid = (String) getUtdid.invoke(null, context);
        } catch (Exception e) {}
        return utdid;
    }

    /**
     * Finds the signing certificate of an installed package by scanning the full installed-package
     * list, parses it as X.509 and returns the encoded public key. Null is returned for a blank
     * package name, a package that is not installed, or any lookup or parsing error, which is
     * logged.
     */
    public static byte[] getAppPublicKey(Context context, String targetPackage) {
        try {
            byte[] rawCert = null;
            if (!SdkUtils.isBlank(targetPackage)) {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
                for (PackageInfo packageInfo : packages) {
                    if (targetPackage.equals(packageInfo.packageName)) {
                        // Only the first signature is read, so a package with several signers is
                        // matched by its first one.
                        rawCert = packageInfo.signatures[0].toByteArray();
                        break;
                    }

                }
                if (rawCert == null) {
                    return null;
                }
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                java.security.cert.Certificate c = certFactory.generateCertificate(new ByteArrayInputStream(rawCert));
                X509Certificate x509Certificate = (X509Certificate) c;
                PublicKey publicKey = x509Certificate.getPublicKey();
                return publicKey.getEncoded();
            }
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", e);
        }
        return null;
    }

    /**
     * Returns the version name of the host app. On failure a fixed "0.0.0" is returned.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Only versionName is read from the returned info; the catch also covers a null
            // context and gives the "0.0.0" fallback.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            return info.versionName;
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", e);
            return "0.0.0";
        }
    }

    /**
     * Builds a fixed string by taking every fourth character of the literal, at indexes 0, 4, up
     * to 56, which gives 15 characters. The result is identical on every call, so text encrypted
     * with it by encryptToHex can be decrypted with it again by decryptFromHex in a later run.
     */
    public static String buildSeedString() {
        String seedPassword = "idnjfhncnsfuobcnt847y929o449u474w7j3h22aoddc98euk#%&&)*&^%#";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 58; i += 4) {
            sb.append(seedPassword.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Returns uppercase hex of the salt followed by the ciphertext, two digits per byte, or null
     * for a blank seed or text or on any crypto error. Example: 5 bytes of text pad to one 16-byte
     * AES block, so with the 16-byte salt the output is 32 bytes, or 64 hex characters.
     */
    public static String encryptToHex(String seed, String cleartext) {
        if (SdkUtils.isBlank(seed) || SdkUtils.isBlank(cleartext)) {
            return null;
        }
        try {
            PBEKeySpec pbeKeySpec = createKeySpec(seed);
            // getBytes uses the platform default charset, matched on the way back by new
            // String(result) in decryptFromHex.
            byte[] result = encryptAes(pbeKeySpec, cleartext.getBytes(), getIv());
            String ret = "";
            // If encryptAes gave null, an empty string rather than null would be returned.
            if (result != null) {
                final String hex = "0123456789ABCDEF";
                StringBuffer sb = new StringBuffer(result.length * 2);
                for (final byte b : result) {
                    // Shifting then masking with 0x0f keeps the sign bits of negative bytes out of
                    // the index; for example byte 0xA3 (value -93) gives 'A' then '3'.
                    sb.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
                }
                ret = sb.toString();
            }
            return ret;
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", "Encrypt by new method ", e);
        }
        return null;
    }

    /**
     * Reverses encryptToHex: each pair of hex digits becomes a byte, decryptAes splits off the
     * salt and decrypts, and the text is accepted only if every byte is printable ASCII. Returns
     * null on blank input, data no longer than the salt, bad hex digits, a padding failure or
     * non-printable output.
     */
    public static String decryptFromHex(String seed, String encryptedHex) {
        if (SdkUtils.isBlank(seed) || SdkUtils.isBlank(encryptedHex)) {
            return null;
        }
        try {
            PBEKeySpec pbeKeySpec = createKeySpec(seed);
            // Length / 2 rounds down, so an odd-length string has its last digit ignored;
            // lower-case digits are accepted too because parseInt uses radix 16.
            byte[] buffer = new byte[encryptedHex.length() / 2];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = (byte) Integer.parseInt(encryptedHex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] result = decryptAes(pbeKeySpec, buffer, getIv());
            if (result == null) {
                Log2.logWriter.e("SEC_SDK-tool", "decrypt data failed, return data is null");
                return null;
            }
            String value = new String(result);
            // The check rejects output from a wrong seed that happens to pass padding, and also
            // rejects genuine text containing control or non-ASCII characters, such as a newline.
            if (isPrintableAscii(value)) {
                return value;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", "Decrypt by new method ", e);
        }
        return null;
    }

    /**
     * Builds a PBE key spec from the seed password with a random 16-byte salt.
     */
    public static PBEKeySpec createKeySpec(String seedPassword) throws Exception {
        // The class named by the decoded literal is loaded reflectively, and a new instance's
        // nextBytes method fills the 16-byte salt in place.
        Class<?> clazz = Class.forName(new String(Base64Encode.decode("amF2YS5zZWN1cml0eS5TZWN1cmVSYW5kb20=")));
        Object newInstance = clazz.newInstance();

        byte[] salt = new byte[128 / 8];
        Class<?>[] paramTypes = {salt.getClass()};
        Method nextBytes = clazz.getMethod("nextBytes", paramTypes);
        nextBytes.setAccessible(true);
        Object[] objs = new Object[1];
        objs[0] = salt;
        nextBytes.invoke(newInstance, objs);


        // 10 PBKDF2 iterations and a 128-bit key length are used; decryptAes rebuilds its spec
        // with the same count and length, so changing either here alone stops data encrypted
        // earlier from decrypting.
        return new PBEKeySpec(seedPassword.toCharArray(), salt, 10, 128);
    }

    /**
     * Takes every second character of the obfuscated string and Base64-decodes the result.
     */
    public static byte[] getIv() {
        // The same IV comes back on every call, so encryption and decryption agree without storing
        // it; if decoding fails, null is returned and the IvParameterSpec constructor in the
        // callers throws.
        String addIv = "AsAgAtA5A6AdAgABABACADAfAsAdAfAsAgAaAgA3A5A6=8=0";
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < addIv.length(); i += 2) {
                sb.append(addIv.charAt(i));
            }
            return Base64Encode.decode(sb.toString());
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", e);
        }
        return null;
    }

    /**
     * Encrypts with AES/CBC; the salt of the key spec is prepended to the ciphertext.
     */
    public static byte[] encryptAes(PBEKeySpec pbeKeySpec, byte[] cleartext, byte[] iv) throws Exception {
        // PBKDF2 runs over the spec's password and salt, and the spec's 128-bit length yields a
        // 16-byte AES key.
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] keyBytes = factory.generateSecret(pbeKeySpec).getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        AlgorithmParameterSpec spec = new IvParameterSpec(iv);
        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, spec);

        byte[] salt = pbeKeySpec.getSalt();

        // getOutputSize leaves room for PKCS5 padding of up to one extra block: 20 bytes of text
        // need 32, so the buffer holds 16 + 32 = 48 bytes.
        ByteBuffer bytes = ByteBuffer.allocate(salt.length + encryptCipher.getOutputSize(cleartext.length));
        bytes.put(salt);
        // The salt is put first, so the buffer position sits just after it and doFinal appends the
        // ciphertext there; array() then returns salt and ciphertext together.
        encryptCipher.doFinal(ByteBuffer.wrap(cleartext), bytes);

        return bytes.array();
    }

    /**
     * Decrypts data produced by encryptAes; the first 16 bytes are the salt.
     */
    public static byte[] decryptAes(PBEKeySpec pbeKeySpec, byte[] encrypted, byte[] iv) throws Exception {
        int saltLen = 128 / 8;
        // Input of 16 bytes or fewer has no ciphertext after the salt, so null is returned before
        // any key work.
        if (encrypted.length <= saltLen) {
            return null;
        }
        // Only the password is taken from the given spec; its own salt is ignored and replaced by
        // the first 16 bytes of the input, which is why decryptFromHex can pass a spec built with
        // a fresh, unrelated salt.
        PBEKeySpec newPBEKeySpec = new PBEKeySpec(pbeKeySpec.getPassword(), Arrays.copyOf(encrypted, saltLen), 10, 128);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] keyBytes = factory.generateSecret(newPBEKeySpec).getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        AlgorithmParameterSpec spec = new IvParameterSpec(iv);
        decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, spec);

        // Decrypts only the bytes after the salt; a wrong key or corrupted data usually ends in a
        // padding exception, which the caller catches.
        return decryptCipher.doFinal(encrypted, saltLen, encrypted.length - saltLen);
    }

    /**
     * Hashes the UTF-8 bytes of the string; an empty string gives "" through sha1Hex, and a null
     * input throws inside the try and gives null.
     */
    public static String sha1Utf8(String input) {
        try {
            byte[] msgBytes = input.getBytes("UTF-8");
            return sha1Hex(msgBytes);
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", e);
        }
        return null;
    }

    /**
     * Returns 40 lowercase hex characters; null or empty input returns an empty string instead of
     * the hash of zero bytes.
     */
    public static String sha1Hex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(bytes);
            byte[] hashArray = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hashArray.length; i++) {
                // %02x formats each byte as its unsigned value in two digits, so 0x0a becomes "0a"
                // and -1 becomes "ff".
                sb.append(String.format("%02x", hashArray[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-tool", e);
        }
        return null;
    }

    /**
     * Equipment information is reported. Common logic.
     */
    public static DeviceRpcResponse sendDeviceData(Context context, String name, DeviceRpcRequest request) {
        // The configuration and the RPC service are looked up under the same name, and the service
        // is set up with that configuration's gateway and headers before every call.
        Configuration config = GlobalConfig.getConfiguration(name);
        RPCService rpcService = (RPCService) ServiceManager.getService(name, ServiceManager.TYPE_SERVICE_RPC);
        // This setup sits outside the try, so a missing configuration or service makes the method
        // throw, while errors from the RPC call itself are logged and give null.
        rpcService.initDataReportService(context, config.gateway, config.headers);
        try {
            DeviceRpcResponse response = rpcService.updateStaticData(request);
            String responseText = "rpc response " + name + " , " + response.toString();
            return response;
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-apdid", "send device data error", e);
        }
        return null;
    }

    /**
     * Upload the configuration information. Common logic.
     */
    public static DeviceConfigResult sendConfigData(Context context, String name, DeviceConfigRequest request) {
        // Same lookup and setup as sendDeviceData, but through the config report service and
        // updateSecInfoData; only the RPC call is guarded and gives null on failure.
        Configuration config = GlobalConfig.getConfiguration(name);
        RPCService rpcService = (RPCService) ServiceManager.getService(name, ServiceManager.TYPE_SERVICE_RPC);
        rpcService.initConfigReportService(context, config.gateway, config.headers);

        try {
            return rpcService.updateSecInfoData(request);
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-config", "send config data error", e);
        }
        return null;
    }

    /**
     * Signs the request data and stores the result under "bizData".
     *
     * @param request
     */
    public static void signRequest(DeviceRpcRequest request) {
        // data
        String data = null;
        Map<String, String> dataMap = request.getDataMap();
        try {
            // The signed input is the data map joined in KeyComparator order by buildSortedQuery,
            // so it does not depend on the map's insertion order; the context's signKey is passed
            // alongside it.
            data = SecuritySdkContext.getInstance().colorService.getColorInfo(0, SecuritySdkContext.getInstance().signKey, buildSortedQuery(dataMap), null);
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-apdid", "signRequest error", e);
        }
        // bizData is added after signing, so it is not part of the signed string; on any failure
        // an empty string is stored rather than null, and a second call would also sign the
        // earlier bizData.
        request.getDataMap().put("bizData", nullToEmpty(data));
    }

    /**
     * Gets the preference file name.
     */
    public static String getPrefsName(String name) {
        // savePreference and getPreference both go through this prefix, so name only chooses among
        // the SDK's own preference files.
        return "APSecuritySDKDeepSec" + name;
    }

    /**
     * Unified storage interface
     *
     * @param key
     *            Storage key value.
     * @param value
     *            To store the value. If it is null, the storage operation is not performed.
     */
    public static void savePreference(Context context, String name, String key, String value) {
        // A null value is not stored; the currently stored value is left unchanged.
        if (value == null) {
            return;
        }
        String fullName = getPrefsName(name);
        SharedPreferences prefs = context.getSharedPreferences(fullName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes to disk asynchronously; the new value is visible to getPreference at once
        // through the in-memory preferences.
        if (editor != null) {
            editor.putString(key, value);
            try {
                editor.apply();
            } catch (Throwable e) {
                Log2.logWriter.e("SEC_SDK-apdid", e);
            }
        }
    }

    /**
     * Unified acquisition interface
     */
    public static String getPreference(Context context, String name, String key, String dft) {
        String fullName = getPrefsName(name);
        SharedPreferences prefs = context.getSharedPreferences(fullName, Context.MODE_PRIVATE);
        // dft is returned when the key is absent; a value stored under the key with a non-string
        // type makes getString throw ClassCastException, which propagates to the caller.
        return prefs.getString(key, dft);
    }

    public static String getEdgeDirPath() {
        String dirName = "sc_edge";
        // Relies on the context held by SecuritySdkContext, which must be set before this is
        // called; without it an empty string is returned.
        Context context = SecuritySdkContext.getInstance().context;
        if (context == null)
            return "";

        String path = context.getApplicationContext().getFilesDir() + "/" + dirName;

        File dir = new File(path);
        // The result of mkdirs is not checked here; the existence test below returns an empty
        // string instead of a path that does not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(path);
        return f.exists() ? path : "";
    }

    public static JSONArray toJsonArray(List<Map<String, String>> data) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (data == null || data.size() <= 0) {
            return jsonArray;
        } else {
            // Items are added in reverse list order, so for a list [m0, m1] the array is [m1, m0].
            for (int i = data.size() - 1; i >= 0; --i) {
                Map<String, String> item = data.get(i);
                JSONObject obj = new JSONObject();
                for (Map.Entry<String, String> entry : item.entrySet()) {
                    // With org.json, putting a null value removes the key, so entries with null
                    // values are missing from the object.
                    obj.put(entry.getKey(), entry.getValue());
                }
                jsonArray.put(obj);
            }

            return jsonArray;
        }
    }

    /**
     * Sorts the key/value pairs with KeyComparator and joins them as
     * `Uri.encode`(key)=`Uri.encode`(value) pairs separated by &.
     *
     * @param params key/value
     * @return A=1&B=2 string
     */
    public static String buildSortedQuery(Map<String, String> params) {
        // The TreeMap both orders the pairs and merges keys that KeyComparator rates equal into
        // one entry; an empty map gives an empty string.
        TreeMap<String, String> sortedParams = new TreeMap<String, String>(new KeyComparator());
        sortedParams.putAll(params);

        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            queryString.append(Uri.encode(param.getKey()));
            queryString.append("=");
            queryString.append(Uri.encode(param.getValue()));

            // The separator is left out only after the last key, found by comparing with lastKey,
            // so two pairs sorted as A then B give A=1&B=2 with no trailing '&'.
            if (!param.getKey().equals(sortedParams.lastKey())) {
                queryString.append("&");
            }
        }
        return queryString.toString();
    }

    /**
     * Obtain the key information in the map, also prevent the NULL pointer problem.
     *
     * @param map The map to retrieve.
     * @param key To get the value of the KEY.
     * @return Returns the corresponding value. If the retrieve value is not available, return the character "".
     */
    public static String getOrEmpty(Map<String, String> map, String key) {
        String ret = "";
        if (map != null) {
            String temp = map.get(key);
            ret = temp == null ? ret : temp;
        }

        return ret;
    }

    /**
     * Checks whether the host app holds the given permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Parse the string contents into a numeric type.
     */
    public static int parseIntOrDefault(String str, int dft) {
        int ret = dft;
        if (str == null)
            return ret;
        try {
            // Malformed text, surrounding spaces or values beyond int range all leave dft in
            // place; for example "12" gives 12 while " 12" gives dft.
            ret = Integer.parseInt(str);
        } catch (NumberFormatException e) {}
        return ret;
    }

    /**
     * Determine whether all characters as ASCII characters are printable ASCII characters
     * Applied to some special scenarios, such as AES deciphering. Not some universal scenario.
     */
    public static boolean isPrintableAscii(String str) {
        // Bytes come from the default charset and Java bytes are signed, so any byte of 0x80 or
        // more is negative, fails b <= 0x1F, and rejects every non-ASCII character. Space through
        // tilde (0x20 to 0x7E) pass, and an empty string returns true.
        byte[] bytes = str.getBytes();
        for (byte b : bytes) {
            if (b <= 0x1F || b >= 0x7F)
                return false;
        }
        return true;
    }

    /**
     * Determines whether a string is null, empty or made only of whitespace characters.
     *
     * @param str  The string to detect
     * @return Null, empty, or all whitespace returns true; otherwise, return false.
     */
    public static boolean isBlank(String str) {
        if (str == null)
            return true;
        try {
            int len = str.length();
            if (len == 0)
                return true;
            for (int idx = 0; idx < len; idx++) {
                // Character.isWhitespace counts tabs and newlines but not the non-breaking space,
                // so a string made only of U+00A0 is not blank.
                if (!Character.isWhitespace(str.charAt(idx)))
                    return false;
            }
            return true;
        } catch (Throwable e) {
            Log2.logWriter.e("SEC_SDK-tool", e);
        }
        return true;
    }

    /**
     * The string is not null, the length is not zero, and the string is not entirely made of whitespace.
     *
     * @param str  String to detect
     * @return  Null, empty or all whitespace returns false; otherwise, return true
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Convert NULL to "" to prevent the NULL pointer exception
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The equals method with empty pointer protection
     */
    public static boolean equalsNullSafe(String target, String value) {
        // Two nulls count as equal; a null and a non-null are never equal.
        if (target == null) {
            return value == null;
        } else {
            return target.equals(value);
        }
    }

    public static Map<String, ?> getAllPreferences(Context context, String preferName) {
        Map<String, ?> values = null;
        try {
            // Unlike getPreference, preferName is used as given, without the SDK prefix, so
            // callers must pass the full file name; null is returned if reading fails.
            SharedPreferences prefs = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
            values = prefs.getAll();
        } catch (Exception e) {
            Log2.logWriter.e("SEC_SDK-store", e);
        }
        return values;
    }

    /**
     * Picks a parser by the trimmed text's outer characters: [...] goes through RpcArray, {...}
     * through RpcMap, and anything else reaches ConverterRegistry as the trimmed string itself.
     * Null or empty input returns null, while whitespace-only input is trimmed to "" and still
     * passed to the converter.
     */
    public static final Object fromJson(String value, Type valueType) throws Exception {
        Object retval = null;
        if (value != null && value.length() != 0) {
            String trimVal = value.trim();
            if (trimVal.startsWith("[") && trimVal.endsWith("]")) {
                RpcArray array = new RpcArray(new RpcTokener(trimVal));
                retval = ConverterRegistry.convert(array, valueType);
            } else if (trimVal.startsWith("{") && trimVal.endsWith("}")) {
                RpcMap map = new RpcMap(new RpcTokener(trimVal));
                retval = ConverterRegistry.convert(map, valueType);
            } else {
                retval = ConverterRegistry.convert(trimVal, valueType);
            }

            return retval;
        } else {
            return null;
        }
    }

    /**
     * Serialises the object first, then formats by the serialised form: a simple value goes
     * through RpcMap.quote, a collection becomes an RpcArray and a map an RpcMap; any other form
     * throws IllegalArgumentException, and a null object gives null.
     */
    public static String toJson(Object object) throws Exception {
        if (object == null) {
            return null;
        } else {
            Object serialize = ObjectSerializer.serialize(object);
            if (isSimpleType(serialize.getClass())) {
                return RpcMap.quote(serialize.toString());
            } else if (Collection.class.isAssignableFrom(serialize.getClass())) {
                List<Object> list = (List) serialize;
                RpcArray rpcArray = new RpcArray(list);
                return rpcArray.toString();
            } else if (Map.class.isAssignableFrom(serialize.getClass())) {
                Map<Object, Object> map = (Map) serialize;
                RpcMap rpcMap = new RpcMap(map);
                return rpcMap.toString();
            } else {
                throw new IllegalArgumentException("Unsupported Class : " + serialize.getClass());
            }
        }
    }

    /**
     * True for primitives, String, the eight wrapper types and Void, matched by exact class, so
     * types such as BigDecimal are not simple.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return true;
        } else if (clazz.equals(String.class)) {
            return true;
        } else if (clazz.equals(Integer.class)) {
            return true;
        } else if (clazz.equals(Long.class)) {
            return true;
        } else if (clazz.equals(Double.class)) {
            return true;
        } else if (clazz.equals(Float.class)) {
            return true;
        } else if (clazz.equals(Boolean.class)) {
            return true;
        } else if (clazz.equals(Short.class)) {
            return true;
        } else if (clazz.equals(Character.class)) {
            return true;
        } else if (clazz.equals(Byte.class)) {
            return true;
        } else {
            return clazz.equals(Void.class);
        }
    }

    /**
     * Unwraps a parameterised type such as List<String> to List.class, recursing on the raw type;
     * wildcard, type-variable and generic array types throw IllegalArgumentException.
     */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType)type).getRawType());
        } else {
            throw new IllegalArgumentException("TODO");
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports being available and connected or connecting;
        // an absent or empty list gives false.
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
        if (networkInfos == null) {
            return false;
        }
        for (NetworkInfo info : networkInfos) {
            if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins entries in the map's own iteration order, skipping any whose key or value is null or
     * empty, and URL-encodes both parts as UTF-8, so a space becomes '+'. '&' goes only between
     * kept pairs, so {a=1, b=""} gives a=1.
     */
    public static String buildUrlQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();

        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param == null) {
                continue;
            }
            if (!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8.name()) + "="
                        + URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8.name()));
            }
        }

        return query.toString();
    }

    public static String getEdgeSwitchesJson() {
        String[] switchNames = {
                "edge_detect_use_dvm", "edge_device_color_native",
                "edge_device_color_degrade", "edge_vlc_multi_key_switch",
                "edge_multi_lua_switch", "edge_auto_lua_switch",
                "edge_lua_async_call", "edge_vlc_op_distinct_call",
                "edge_lua_uplog", "dtx_service_sdk_switch",
                "dtx_service_degrade_switch", "edge_cache_enable_new",
                "edge_lua_collect_atomic_data", "edge_lua_native_switch",
                "edge_storage_switch", "edge_storage_max_limit",
                "edge_buleshield_sign_switch",
                "edge_buleshield_si_pkg_name",
                "edge_buleshield_si_pkg_hash"
        };
        // Each of the 19 listed switches appears in the JSON, with an empty string where the
        // global switch is unset; key order follows HashMap iteration and is not fixed.
        Map<String, String> map = new HashMap();
        for (String key : switchNames) {
            map.put(key, SdkUtils.nullToEmpty(GlobalConfig.getGlobalSwitch(key)));
        }
        return com.alibaba.fastjson.JSON.toJSONString(map);
    }

    // Soft TEE monitoring
    public static void reportSoftTee(String currentKey, String currentValue, Map<String, String> reportData) {
        // The log_limit entry of stee_control_config, default 0, is read as an int and passed to
        // MonitorReporter as the rate.
        double rate = GlobalConfig.getGlobalSwitch("stee_control_config", "log_limit", 0).intValue();

        // Reports are serialised on the MonitorReporter class lock, so concurrent callers report
        // one at a time; any failure inside report is swallowed and does not reach the caller.
        synchronized (MonitorReporter.class) {
            try {
                MonitorReporter.report(MonitorEvent.UC_SOFT_TEE_MONITOR, rate, reportData, currentKey, currentValue);
            } catch (Throwable e) {
                // do nothing
            }
        }
    }

    /**
     * A scene is enabled only when the open entry of stee_control_config is non-zero and the
     * scene's value is not in its disable_list array. Any error, such as an unparsable config or a
     * missing disable_list, turns the scene off rather than propagating.
     */
    public static boolean isSoftTeeEnabled(SoftTeeScene scene) {
        try {
            int open = GlobalConfig.getGlobalSwitch("stee_control_config", "open", 0).intValue();
            boolean isOpen = open != 0;
            if (!isOpen) {
                return false;
            }
            String controlConfigJson = GlobalConfig.getGlobalSwitch("stee_control_config");
            com.alibaba.fastjson.JSONObject controlConfig = com.alibaba.fastjson.JSONObject.parseObject(controlConfigJson);
            com.alibaba.fastjson.JSONArray disableScenes = controlConfig.getJSONArray("disable_list");
            // For example, with open set to 1 and a disable_list holding one scene's value, that
            // scene returns false while every other scene returns true.
            boolean disabled = disableScenes.contains(scene.value);
            if (disabled) {
                return false;
            }
        } catch (Throwable e) {
            // do nothing
            return false;
        }

        return true;
    }

}
