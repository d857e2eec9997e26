/*
 * Robolectric tests of the SdkUtils helpers and stores that touch the device or app. They cover
 * local hex encryption, SHA-1, package, permission and network queries, simple device info,
 * preferences, APDID profile loading, the edge directory and the namespaced cache. Every test uses
 * the Robolectric application context. Some tests write to process-wide state such as the
 * SecuritySdkContext singleton and the shadow package manager.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndStorageTest {

    /**
     * A base64 X.509 certificate that the test installs as a package signature; its parsed public
     * key is the expected result of getAppPublicKey.
     */
    private static final String CERT = "MIIBdDCCARugAwIBAgIUDmy/jnP2AdaAJ0khKue5uIhwnIAwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAgFw0yNjEy"
            + "MTYxNTIwNTFaGA8yMTI2MTEyMjE1MjA1MVowDzENMAsGA1UEAwwEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABIerswED"
            + "KBcwyADzQSVXNuxPIoqoT19d+ALXAXTOYm/sHEhq0+5xn13IdCpbc7R35G7bXSNLziuQPdOWiG0K6JqjUzBRMB0GA1UdDgQWBBRN"
            + "Stf3mOUrWqE5ebqDCnk8E627UTAfBgNVHSMEGDAWgBRNStf3mOUrWqE5ebqDCnk8E627UTAPBgNVHRMBAf8EBTADAQH/MAoGCCqG"
            + "SM49BAMCA0cAMEQCIDpfjeDJM/L/N3WZBPQ4qV5FVVL+pNghdMJNV2pPG2laAiAPl7TyT5+TqQEJg3m7oah8dac0nVyzW3hlt3ll"
            + "w9uoXw==";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void localEncryptionRoundTrips() {
        // The seed is built once and used for every round trip below, so encryption and decryption
        // must agree under the same seed.
        String seed = SdkUtils.buildSeedString();
        for (String text : new String[]{"hello", "a longer text, 1234567890 {json:true}"}) {
            assertEquals(text, SdkUtils.decryptFromHex(seed, SdkUtils.encryptToHex(seed, text)));
        }
        String sealed = SdkUtils.encryptToHex(seed, "hello");
        // Encrypting the same text twice gives different hex, so encryptToHex adds fresh
        // randomness per call; compare by decrypting, never by ciphertext.
        assertNotEquals(sealed, SdkUtils.encryptToHex(seed, "hello"));
        // A wrong seed or input that is not this format's hex gives null rather than an exception.
        assertNull(SdkUtils.decryptFromHex("another seed", sealed));
        assertNull(SdkUtils.decryptFromHex(seed, "not hex of ours"));
        // A blank seed of one space makes encryptToHex return null instead of a ciphertext.
        assertNull(SdkUtils.encryptToHex(" ", "hello"));
    }

    @Test
    public void sha1IsLowercaseHex() {
        // SHA-1 of "abc" comes back as 40 lowercase hex characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SdkUtils.sha1Utf8("abc"));
        // An empty byte array gives an empty string, not the hash of empty input.
        assertEquals("", SdkUtils.sha1Hex(new byte[0]));
    }

    @Test
    public void readsTheAppAndDevice() throws Exception {
        String utdid = SdkUtils.getUtdid(context);
        // The UTDID is non-empty and the same on a second call.
        assertFalse(utdid.isEmpty());
        assertEquals(utdid, SdkUtils.getUtdid(context));

        PackageManager pm = context.getPackageManager();
        // Mutating the shadow's internal PackageInfo for the app itself changes what
        // getVersionName and hasPermission read.
        PackageInfo self = shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName());
        self.versionName = "2.4.1";
        self.requestedPermissions = new String[]{"android.permission.INTERNET"};
        // Flags line up with requestedPermissions by index; CAMERA was never requested, so it
        // reads as not granted.
        self.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        assertEquals("2.4.1", SdkUtils.getVersionName(context));
        assertTrue(SdkUtils.hasPermission(context, "android.permission.INTERNET"));
        assertFalse(SdkUtils.hasPermission(context, "android.permission.CAMERA"));

        byte[] cert = Base64.decode(CERT, Base64.DEFAULT);
        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        signed.signatures = new Signature[]{new Signature(cert)};
        // A second package is installed only to carry the signature; getAppPublicKey is asked by
        // package name.
        shadowOf(pm).installPackage(signed);
        byte[] expected = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert)).getPublicKey().getEncoded();
        assertArrayEquals(expected, SdkUtils.getAppPublicKey(context, "com.example.signed"));
        // An unknown package name gives null rather than throwing.
        assertNull(SdkUtils.getAppPublicKey(context, "com.example.unknown"));

        // Robolectric reports a connected network by default; once every reported NetworkInfo is
        // marked disconnected, isNetworkAvailable turns false.
        assertTrue(SdkUtils.isNetworkAvailable(context));
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(SdkUtils.isNetworkAvailable(context));
    }

    @Test
    public void simpleDeviceInfoNamesTheAppOnlyWithAContext() {
        Map<String, String> info = new DefaultDeviceInfoProvider().getSimpleDeviceInfo(context);
        // Each listed key must be present when a context is given, and AA1 holds the package name.
        for (String key : new String[]{"AA1", "AA2", "AA3", "AA4", "AE1", "AE10", "AE12", "AE13"}) {
            assertTrue(key, info.containsKey(key));
        }
        assertEquals(context.getPackageName(), info.get("AA1"));
        // With a null context the map is still returned, just without the app keys AA1 and AA2.
        Map<String, String> bare = new DefaultDeviceInfoProvider().getSimpleDeviceInfo(null);
        assertFalse(bare.containsKey("AA1") || bare.containsKey("AA2"));
    }

    @Test
    public void preferencesKeepSettings() {
        SdkUtils.savePreference(context, "test", "k", "v");
        // Saving null does not overwrite: the earlier "v" is still read back afterwards.
        SdkUtils.savePreference(context, "test", "k", null);
        assertEquals("v", SdkUtils.getPreference(context, "test", "k", ""));
        // getPrefsName turns the namespace "test" into the preferences name that getAllPreferences
        // reads.
        assertEquals("v", SdkUtils.getAllPreferences(context, SdkUtils.getPrefsName("test")).get("k"));

        VkeyStore.putSetting(context, "ns", "key", "data");
        assertEquals("data", VkeyStore.getSetting(context, "ns", "key"));

        String random = VkeyStore.getRandom(context);
        // The random value is 40 characters and stays the same across calls, so it is stored after
        // first use.
        assertEquals(40, random.length());
        assertEquals(random, VkeyStore.getRandom(context));
    }

    @Test
    public void apdidModelLoadsFromItsProfile() {
        // A profile is stored in "vkeyid_profiles_v4" under "key_deviceid_v4" plus its name. The
        // JSON carries no timestamp, which loads as "".
        PrefStore.put(context, "vkeyid_profiles_v4", "key_deviceid_v4" + "main",
                "{\"apdid\":\"A1\",\"deviceInfoHash\":\"H\",\"tid\":\"T\",\"utdid\":\"U\",\"apdidToken\":\"K\"}");
        ApdidModel model = ApdidStorage.loadApdidModel(context, "main");
        assertEquals("A1", model.apdid);
        assertEquals("", model.timestamp);
        assertEquals("K", model.apdidToken);

        // A missing profile and a profile that is not JSON both give null.
        assertNull(ApdidStorage.loadApdidModel(context, "missing"));
        PrefStore.put(context, "vkeyid_profiles_v4", "key_deviceid_v4" + "broken", "not json");
        assertNull(ApdidStorage.loadApdidModel(context, "broken"));
    }

    @Test
    public void edgeDirIsUnderTheAppFiles() {
        // With no context on the singleton the path is ""; the context is then put back so the
        // directory can be made.
        SecuritySdkContext.getInstance().context = null;
        assertEquals("", SdkUtils.getEdgeDirPath());
        SecuritySdkContext.getInstance().context = context;
        File dir = new File(SdkUtils.getEdgeDirPath());
        // The call creates sc_edge under the app's files directory, which is why isDirectory
        // holds.
        assertTrue(dir.isDirectory());
        assertEquals(new File(context.getFilesDir(), "sc_edge"), dir);
    }

    @Test
    public void cacheStoreKeepsValuesPerNamespace() {
        assertTrue(CacheStore.putValue("ns", "k", "v"));
        assertEquals("v", CacheStore.getValue("ns", "k"));
        // A namespace that has no entry gives "", not null.
        assertEquals("", CacheStore.getValue("other", "k"));
        // An empty namespace writes into "alipayMaster".
        assertTrue(CacheStore.putValue("", "k", "master"));
        assertEquals("master", CacheStore.getValue("alipayMaster", "k"));
        // A blank value of one space is refused with false.
        assertFalse(CacheStore.putValue("ns", "k", " "));
    }
}
