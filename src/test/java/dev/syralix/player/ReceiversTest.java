/*
 * Checks the app's broadcast receivers and install callbacks under Robolectric. The boot tests
 * gate reopening on the user's autostart choice and the overlay permission. When both allow it, a
 * boot opens MainActivity after a delay, which is checked on both sides of six seconds. The
 * install tests show that a status from the package installer reaches the page as an update event.
 * A confirmation intent is started only when a system-flagged app resolves it.
 */
package dev.syralix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import unnamed.NovaBridge;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with the overlay permission granted, so a test that needs it missing
        // must revoke it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void bootOpensTheAppAfterSixSecondsWhenOptedIn() throws Exception {
        app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Before opting in, a boot opens nothing even after seven seconds.
        assertNull(shadowOf(app).getNextStartedActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaBridge bridge = (NovaBridge) shadowOf(activity.webView).getJavascriptInterface("NovaAndroid");
        // Reopening is possible because the overlay permission was granted in setUp.
        assertTrue(bridge.canReopen());
        bridge.openOverlaySettings();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(app).getNextStartedActivity().getAction());
        // The opt-in goes through the bridge, and autostart() reports it back as JSON with an "on"
        // field.
        bridge.setAutostart(true);
        assertTrue(new JSONObject(bridge.autostart()).getBoolean("on"));
        app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED").setPackage(app.getPackageName()));
        // Delivers the broadcast first, so that the delay below is counted from its handling.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        // After 5.9 s nothing has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After another 0.2 s (6.1 s in all), MainActivity is opened.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The delayed open happens once, with no second start queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootDoesNothingWhenNotOptedInWithoutOverlayPermissionOrForOtherActions() {
        // Opts in through the same "nova" preferences key directly, so the checks below do not
        // fail for lack of opt-in.
        app.getSharedPreferences("nova", Context.MODE_PRIVATE).edit().putBoolean("autostart", true).commit();
        // Sent while opted in and with the overlay permission, yet it must still open nothing.
        app.sendBroadcast(new Intent("android.intent.action.LOCKED_BOOT_COMPLETED").setPackage(app.getPackageName()));
        ShadowSettings.setCanDrawOverlays(false);
        // Sent after the permission is revoked.
        app.sendBroadcast(new Intent("com.htc.intent.action.QUICKBOOT_POWERON").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void packageReplacedReopensTheApp() {
        app.sendBroadcast(new Intent("android.intent.action.MY_PACKAGE_REPLACED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Replacing the app's own package reopens MainActivity right away, with no boot delay.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installFailureIsReportedToTheRunningActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The receiver is called directly; an aborted install must reach the page as "cancelled",
        // with the id from the intent echoed back.
        new UpdateReceiver().onReceive(app, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_ABORTED).putExtra("id", "u1"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"t\":\"update\"") && script.contains("\"msg\":\"cancelled\"")
                && script.contains("\"id\":\"u1\""));
    }

    @Test
    public void installStatusReachesThePageAndOnlyTheSystemInstallerMayConfirm() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An install status delivered as a new intent carries the installer's own message through
        // to the page.
        activity.onNewIntent(new Intent("dev.syralix.player.INSTALL_STATUS").putExtra("id", "u2")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "bad apk"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"msg\":\"bad apk\"") && script.contains("\"id\":\"u2\""));

        ComponentName installer = new ComponentName("com.example.installer", "com.example.installer.Confirm");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(installer);
        // The filter matches the confirmation action in the default category, so the installer
        // activity resolves the pending intent.
        IntentFilter filter = new IntentFilter("android.content.pm.action.CONFIRM_INSTALL");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(installer, filter);
        Intent pending = new Intent("dev.syralix.player.INSTALL_STATUS")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        activity.onNewIntent(pending);
        // The resolving activity belongs to a non-system app, so the confirmation is not started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo info = app.getPackageManager().getPackageInfo("com.example.installer", 0);
        // Marking the package as a system app, then reinstalling it and registering its activity
        // and filter again, makes the same resolution pass.
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        packages.installPackage(info);
        packages.addActivityIfNotPresent(installer);
        packages.addIntentFilterForActivity(installer, filter);
        activity.onNewIntent(pending);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(installer, confirm.getComponent());
        // The started intent must not carry the read-URI grant that the pending intent asked for.
        assertEquals(0, confirm.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
