/*
 * Runs the bridge's update flow end to end against a local HTTPS server: download, checksum check,
 * package check and a hand-off to the package installer. setUp points the process-wide HTTPS proxy
 * and socket factory at that server, and tearDown puts both back. It also signs the installed app
 * with SIGNER, so an archive signed the same way passes the signature comparison. Each test waits
 * for the page's "update" post that names the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import dev.syralix.player.MainActivity;

import java.io.File;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import stand.UpdateServerStub;

/**
 * installUpdate against the update-server stand-in: https://updates.example/ is reached through
 * the stand-in's local proxy (the JVM's https.proxyHost), with its certificate trusted. Conscrypt
 * is kept out: as first security provider it breaks the JVM's own TLS, which HttpsURLConnection uses.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApkUpdateTaskTest {
    /**
     * The archive body the server returns; its SHA-256 is the checksum a test passes to accept it.
     */
    private static final byte[] APK = "an update archive".getBytes();
    private static final Signature SIGNER = new Signature(new byte[]{1, 2, 3, 4});
    private MainActivity activity;
    private NovaBridge bridge;
    private UpdateServerStub server;
    /**
     * The default socket factory is process-wide, so the previous one is kept and restored after
     * each test.
     */
    private SSLSocketFactory previousFactory;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (NovaBridge) shadowOf(activity.webView).getJavascriptInterface("NovaAndroid");
        server = new UpdateServerStub();
        server.serve("/nova-26.apk", APK);
        // System properties are global to the JVM, so tearDown clears both.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signedBy(SIGNER);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.close();
    }

    private static SigningInfo signedBy(Signature signer) {
        // Built through Robolectric's shadow so that its signature list can be set.
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[]{signer});
        return info;
    }

    /** What the package manager reads from the downloaded archive. */
    private void archiveIs(String packageName) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        // Version 26, to match the version string passed to installUpdate.
        archive.setLongVersionCode(26);
        archive.signingInfo = signedBy(SIGNER);
        // Keyed by the cache path nova-update.apk, where the download is written; that is the file
        // the package manager is asked about.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(new File(activity.getCacheDir(), "nova-update.apk").getPath(), archive);
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex, two digits per byte.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void updateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        assertFalse(bridge.canInstallUpdates());
        bridge.openInstallSettings();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the unknown-sources permission, the bridge can open the settings screen that
        // grants it.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(bridge.canInstallUpdates());
        archiveIs(activity.getPackageName());
        // Uppercasing the checksum shows that it is compared without regard to case.
        bridge.installUpdate("https://updates.example/nova-26.apk", "26", sha256(APK).toUpperCase());
        NovaBridgeTest.awaitPost(activity, "update", "\"stage\":\"installing\"");
        // One installer session means the archive was handed on for installation.
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void updateWithAnotherChecksumIsRefused() throws Exception {
        archiveIs(activity.getPackageName());
        bridge.installUpdate("https://updates.example/nova-26.apk", "26", sha256("other".getBytes()));
        NovaBridgeTest.awaitPost(activity, "update", "\"msg\":\"checksum mismatch\"");
        // A rejected download is deleted from the cache.
        assertFalse(new File(activity.getCacheDir(), "nova-update.apk").exists());
    }

    @Test
    public void updateOfAnotherPackageIsRefused() throws Exception {
        archiveIs("com.example.other");
        bridge.installUpdate("https://updates.example/nova-26.apk", "26", sha256(APK));
        NovaBridgeTest.awaitPost(activity, "update", "\"msg\":\"not Nova TV\"");
        // A matching checksum is not enough: an archive with another package name opens no
        // installer session.
        assertEquals(0, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void updateFromAnotherHostIsRefused() throws Exception {
        // The host only begins with the expected name, and it must still be refused, so the host
        // check cannot be a prefix match.
        bridge.installUpdate("https://updates.example.evil/nova-26.apk", "26", sha256(APK));
        NovaBridgeTest.awaitPost(activity, "update", "\"msg\":\"not from updates.example\"");
    }
}
