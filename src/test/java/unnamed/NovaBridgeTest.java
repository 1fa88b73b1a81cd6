/*
 * Calls the bridge the activity registers for its page, as the page would, and checks return
 * values, started intents, stored preferences and posts to the WebView. awaitPost waits for
 * background results by idling the main looper and polling the last evaluated script. The crypto
 * tests build the server side themselves: a licence token signed by a foreign EC key, and a
 * content key wrapped with ECDH and AES-GCM. Other tests swap in an empty key store provider, talk
 * to a licence server stub, and register fake apps with the package manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import dev.syralix.player.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stand.LicenceServerStub;

/** The page's calls for licence, identity, links, info, session log and store, through the bridge the activity registers. */
@RunWith(RobolectricTestRunner.class)
public class NovaBridgeTest {
    /**
     * URL-safe alphabet with no line breaks and no '=' padding: the form the tokens and keys use
     * on both sides.
     */
    static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private MainActivity activity;
    private NovaBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (NovaBridge) shadowOf(activity.webView).getJavascriptInterface("NovaAndroid");
    }

    /** Waits for the page to be told {t: type, ...} with the given text in it. */
    static String awaitPost(MainActivity activity, String type, String part) throws InterruptedException {
        String script = null;
        // Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round so that
        // results posted from background work reach the WebView.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            if (script != null && script.contains("\"t\":\"" + type + "\"") && script.contains(part)) {
                return script;
            }
            Thread.sleep(20);
        }
        // The last script seen goes into the failure message to show what the page was told
        // instead.
        throw new AssertionError("no " + type + " with " + part + "; last: " + script);
    }

    @Test
    public void licenceTokenNotSignedByTheCodesKeyIsRefused() throws Exception {
        bridge.generateSignKey();
        // The claims name this device, its key id, kind "full" and an expiry one day ahead (86 400
        // 000 ms). That leaves the signature, made by a fresh random key, as the only thing wrong
        // with the token.
        String claims = new JSONObject().put("d", bridge.deviceId()).put("i", bridge.keyId()).put("k", "full")
                .put("e", System.currentTimeMillis() + 86400000L).toString();
        String payload = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), B64);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        // P1363 form is the raw r‖s pair, 64 bytes for P-256, not DER. The token is the payload, a
        // dot, then that signature in the same encoding.
        Signature signer = Signature.getInstance("SHA256withECDSAinP1363Format", "SunEC");
        signer.initSign(generator.generateKeyPair().getPrivate());
        signer.update(payload.getBytes(StandardCharsets.UTF_8));
        String token = payload + "." + Base64.encodeToString(signer.sign(), B64);

        assertFalse(bridge.setLicence(token));
        assertFalse(new JSONObject(bridge.licence()).getBoolean("ok"));
    }

    @Test
    public void deviceIdentityAndWrappedKeyUnwrap() throws Exception {
        assertTrue(bridge.deviceId().matches("and-[0-9a-f]{24}"));
        String wrapKey = bridge.wrapKey();
        assertTrue(bridge.canUnwrap());
        // wrapKey must return the same key on every call, or content keys wrapped to it earlier
        // could no longer be opened.
        assertEquals(wrapKey, bridge.wrapKey());

        // the server's side: wrap a content key to the device's wrap key, for key id "kid-1"
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        // A fresh ephemeral key is used per token. ECDH between it and the device's public wrap
        // key yields the same secret the device can reach from its private key and the sent public
        // point.
        KeyPair ephemeral = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(ephemeral.getPrivate());
        agreement.doPhase(bridge.decodePublicKey(Base64.decode(wrapKey, B64)), true);
        // The key id goes into the derivation, so unwrapAsync must be given the same "kid-1"; any
        // other id gives a different AES key and the GCM tag check fails.
        byte[] aesKey = NovaBridge.deriveHmacKey(agreement.generateSecret(), "kid-1".getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        // AES-GCM with a random 12-byte IV and a 128-bit tag: the 16-byte content key becomes 32
        // bytes of ciphertext plus tag.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] contentKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // Token layout: encoded ephemeral point, IV and ciphertext, each in URL-safe Base64,
        // joined by dots.
        String token = Base64.encodeToString(NovaBridge.encodePublicPoint((ECPublicKey) ephemeral.getPublic()), B64)
                + "." + Base64.encodeToString(iv, B64) + "." + Base64.encodeToString(cipher.doFinal(contentKey), B64);

        bridge.unwrapAsync("r1", token, "kid-1");
        // The reply carries the request id "r1" to match it to its call, plus the recovered key in
        // the same encoding.
        String reply = awaitPost(activity, "unwrapped", "\"id\":\"r1\"");
        assertTrue(reply, reply.contains("\"key\":\"" + Base64.encodeToString(contentKey, B64) + "\""));
    }

    /** A key store that loads but holds nothing, as on a device whose key store cannot make the wrap key. */
    public static class EmptyKeyStore extends KeyStoreSpi {
        /**
         * Every lookup answers null, false or empty and every write is dropped, so no key made
         * through this store can be read back.
         */
        public Key engineGetKey(String alias, char[] password) { return null; }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        public void engineSetCertificateEntry(String alias, Certificate cert) { }
        public void engineDeleteEntry(String alias) { }
        public Enumeration<String> engineAliases() { return Collections.emptyEnumeration(); }
        public boolean engineContainsAlias(String alias) { return false; }
        public int engineSize() { return 0; }
        public boolean engineIsKeyEntry(String alias) { return false; }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        public void engineStore(OutputStream stream, char[] password) { }
        public void engineLoad(InputStream stream, char[] password) { }
    }

    @Test
    public void wrapKeyStaysWhenTheKeyStoreCannotMakeIt() {
        // Inserting at position 1 puts this provider ahead of all others, so a request for the
        // AndroidKeyStore type gets the empty store.
        Security.insertProviderAt(new Provider("AndroidKeyStore", "1", "empty") {
            { put("KeyStore.AndroidKeyStore", EmptyKeyStore.class.getName()); }
        }, 1);
        try {
            String wrapKey = bridge.wrapKey();
            assertTrue(wrapKey.length() > 0);
            // Even with that store, wrapKey must give a non-empty key that stays the same from
            // call to call.
            assertEquals(wrapKey, bridge.wrapKey());
        } finally {
            // Removed in finally so later tests in the same JVM see the normal providers again.
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void registerAndSignAreRefusedByTheLicenceServer() throws Exception {
        // try-with-resources closes the stub. The test expects it to answer 403 to both register
        // and sign.
        try (LicenceServerStub server = new LicenceServerStub()) {
            bridge.registerAsync("purchase-token", server.url());
            awaitPost(activity, "register", "\"error\":\"server 403\"");
            JSONObject request = new JSONObject(server.lastRequest);
            assertEquals("purchase-token", request.getString("token"));
            assertEquals(bridge.deviceId(), request.getString("device"));
            assertEquals(bridge.keyId(), request.getString("key"));
            assertEquals(24, bridge.keyId().length());

            bridge.signAsync(bridge.deviceId(), server.url());
            awaitPost(activity, "sign", "\"error\":\"server 403\"");
            assertTrue(new JSONObject(server.lastRequest).getString("sig").length() > 0);
        }
        // After both refusals, no licence token may be saved under "lt" in the "nova" preferences.
        assertNull(activity.getSharedPreferences("nova", 0).getString("lt", null));
        assertFalse(new JSONObject(bridge.licence()).getBoolean("ok"));
    }

    @Test
    public void openUrlOpensOnlyTheSitesPagesAndSupportMail() {
        // Only https pages of the site are opened as VIEW, and only mail to its support address
        // with subject and body is opened as SENDTO.
        bridge.openUrl("https://hq.example/help?x=1");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://hq.example/help?x=1", page.getDataString());
        bridge.openUrl("mailto:support@hq.example?subject=Hi&Body=there");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        // Each of these must start nothing: a host that only begins with the site's name, plain
        // http, an added cc field, a lookalike mail host, another mailbox and a script scheme.
        // getNextStartedActivity also removes what it returns, so each check sees only its own
        // call.
        for (String refused : new String[]{"https://hq.example.evil/", "http://hq.example/", "mailto:support@hq.example?cc=x@y",
                "mailto:support@hq.example.evil", "mailto:sales@hq.example", "javascript:alert(1)"}) {
            bridge.openUrl(refused);
            assertNull(refused, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void otherPlayersAndInstalledApps() throws Exception {
        assertTrue(bridge.appInstalled(activity.getPackageName()));
        assertFalse(bridge.appInstalled("org.videolan.vlc"));
        // An empty package means any player: the VIEW intent is wrapped in a chooser, with the
        // title as an extra.
        assertTrue(bridge.openExternal("https://cdn.example/film.m3u8", "", "Film"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent video = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://cdn.example/film.m3u8", video.getDataString());
        assertEquals("Film", video.getStringExtra("title"));
        assertFalse(bridge.openExternalAt("https://cdn.example/film.m3u8", "org.videolan.vlc", "Film", 90));
        ComponentName vlc = new ComponentName("org.videolan.vlc", "org.videolan.vlc.PlayerActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(vlc);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataType("video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(vlc, filter);
        assertTrue(bridge.openExternalAt("https://cdn.example/film.m3u8", "org.videolan.vlc", "Film", 90));
        Intent atPosition = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", atPosition.getPackage());
        assertEquals(90000L, atPosition.getLongExtra("position", 0L));
    }

    @Test
    public void infoAndDiagnostics() throws Exception {
        assertEquals("site", bridge.store());
        assertEquals("dev.syralix.player", bridge.appId());
        assertEquals(25, bridge.version());
        assertTrue(bridge.hasVlc());
        assertEquals(35, new JSONObject(bridge.devInfo()).getInt("sdk"));
        assertEquals(0, new JSONObject(bridge.tamper()).getJSONArray("flags").length());
        shadowOf(activity.getPackageManager()).setSystemFeature("android.software.leanback", true);
        assertTrue(bridge.isTv());

        // The stored stack has an empty line and a tab-indented frame. lastCrash must join time,
        // thread and the non-empty trimmed lines with " | ", as the expected string shows.
        activity.getSharedPreferences("nova_crash", 0).edit().putString("stack", "java.lang.IllegalStateException: x\n\n\tat a.B.c(B.java:1)")
                .putString("at", "10:00:00").putString("thread", "main").commit();
        JSONObject diag = new JSONObject(bridge.diagSnapshot());
        assertTrue(diag.has("javaHeap"));
        assertEquals("10:00:00 · thread main · java.lang.IllegalStateException: x | at a.B.c(B.java:1)", diag.getString("lastCrash"));
    }

    @Test
    public void sessionLogIsSavedAndReadBack() throws Exception {
        activity.getSharedPreferences("nova_session", 0).edit().putString("log", "old log").commit();
        // The first read hands back the saved log and clears it, so the second read is empty.
        assertEquals("old log", bridge.sessionLog());
        assertEquals("", bridge.sessionLog());

        bridge.saveSessionLog("line 1\nline 2");
        // saveSessionLog may finish later, so the read is polled up to 250 times at 20 ms, five
        // seconds in all.
        for (int i = 0; i < 250 && !bridge.sessionLog().equals("line 1\nline 2"); i++) {
            Thread.sleep(20);
        }
        assertEquals("line 1\nline 2", bridge.sessionLog());
    }

    @Test
    public void storeCallsAnswerNothingPaidInTheSiteBuild() {
        // The marker shows whether any store call posts to the page; in the site build none of
        // them may.
        activity.webView.evaluateJavascript("marker", null);
        bridge.playInfo();
        bridge.playCheck();
        bridge.playBuy("premium");
        bridge.playAck("token");
        bridge.playRestore();
        ShadowLooper.idleMainLooper();
        assertEquals("marker", shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertEquals("site", bridge.store());
    }
}
