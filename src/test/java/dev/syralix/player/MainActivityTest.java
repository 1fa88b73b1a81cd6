/*
 * Starts the full MainActivity under Robolectric and checks what the page sees through the
 * NovaAndroid bridge. The areas covered are the WebView setup, remote keys, voice search, the
 * keyboard, exit, crash records, the page's calls into the bridge, video scaling and frame-rate
 * matching. Most checks read the last script the WebView evaluated. They flush the main looper
 * first, because the activity posts its scripts. A "marker" script is evaluated ahead of an
 * action; if it is still the last script afterwards, the action posted nothing to the page.
 */
package dev.syralix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CrashHandler;
import unnamed.NovaBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NovaBridge bridge;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The bridge is the object the activity registered with the WebView under the name
        // NovaAndroid, which is the name the page calls.
        bridge = (NovaBridge) shadowOf(activity.webView).getJavascriptInterface("NovaAndroid");
    }

    private String lastScript() {
        // Scripts are posted to the main thread, so the looper is flushed before reading the last
        // one.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void startLoadsThePageWithTheBridgeAndInstallsTheCrashHandler() {
        assertEquals("file:///android_asset/nova/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(bridge != null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(activity, MainActivity.instance);
        WebSettings settings = activity.webView.getSettings();
        // The page loads from the app's assets, yet every file-access setting must stay off.
        assertFalse(settings.getAllowFileAccess() || settings.getAllowFileAccessFromFileURLs()
                || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    @Test
    public void remoteKeysBecomePageKeyEventsAndUnmappedKeysAreReportedOnce() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // The play/pause key reaches the page as a synthetic keydown with keyCode 415.
        assertTrue(lastScript().contains("new KeyboardEvent('keydown',{keyCode:415"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV_INPUT));
        assertTrue(lastScript().contains("\"t\":\"keyunmapped\""));
        activity.webView.evaluateJavascript("marker", null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV_INPUT));
        // The second press of the same unmapped key posts nothing, so the marker is still last:
        // each unmapped key is reported only once.
        assertEquals("marker", lastScript());
    }

    @Test
    public void navigationAndVolumeKeysAreNeitherMappedNorReported() {
        activity.webView.evaluateJavascript("marker", null);
        // Volume keys return false, leaving them to the system; the D-pad press posts nothing
        // either.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("marker", lastScript());
    }

    @Test
    public void voiceSearchStartsTheRecognizerAndSendsTheSpokenTextToThePage() {
        bridge.voice("fr");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        // The page passes "fr" and the recognizer intent carries "fr-CA".
        assertEquals("fr-CA", started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> results = new ArrayList<>();
        // Padded with spaces to show that the text sent to the page is trimmed.
        results.add("  le film  ");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        // The spoken text is checked only after a pause and resume cycle following the result.
        controller.pause().resume();
        assertTrue(lastScript().contains("window.novaVoice(\"le film\")"));
    }

    @Test
    public void keyboardShowsAndHides() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        bridge.showKeyboard();
        // Advances the clock by 200 ms so that delayed keyboard requests also run before
        // visibility is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        bridge.hideKeyboard();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void exitFinishesTheActivity() {
        bridge.exit();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashIsRecordedAndShownInDiagnostics() throws Exception {
        // The handler is called directly rather than through a real uncaught exception, and the
        // crash text must then appear in the diagnostics snapshot.
        new CrashHandler(activity, null).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String diag = bridge.diagSnapshot();
        assertTrue(diag, diag.contains("IllegalStateException: boom"));
    }

    @Test
    public void everyCallThePageMakesIsAJavascriptInterfaceOfTheBridge() throws Exception {
        String page = new String(activity.getAssets().open("nova/index.html").readAllBytes(), StandardCharsets.UTF_8);
        // Captures the method name in every NovaAndroid.name( call written in the page source.
        Matcher call = Pattern.compile("NovaAndroid\\.(\\w+)\\(").matcher(page);
        int calls = 0;
        while (call.find()) {
            calls++;
            boolean exposed = false;
            // getMethods lists only public methods, and each name must match one that carries
            // @JavascriptInterface, since the WebView exposes only those.
            for (Method method : NovaBridge.class.getMethods()) {
                exposed |= method.getName().equals(call.group(1)) && method.isAnnotationPresent(JavascriptInterface.class);
            }
            assertTrue(call.group(1), exposed);
        }
        // Guards against a page or pattern that matches nothing, which would pass the loop without
        // checking any call.
        assertTrue(calls > 10);
    }

    @Test
    public void scaleModesFitZoomOrFillTheBox() {
        activity.videoPixelWidth = 400;
        activity.videoPixelHeight = 300;
        activity.videoBox.setLayoutParams(new FrameLayout.LayoutParams(1600, 900));
        // The video is 400x300 (4:3) in a 1600x900 box. Fit is bound by height, giving 900 × 4/3 =
        // 1200 wide. Zoom is bound by width, giving 1600 × 3/4 = 1200 high. Fill takes the box as
        // it is.
        int[][] expected = {{1200, 900}, {1600, 1200}, {1600, 900}};
        String[] modes = {"fit", "zoom", "fill"};
        for (int i = 0; i < modes.length; i++) {
            activity.scaleMode = modes[i];
            activity.applyScale();
            ViewGroup.LayoutParams params = activity.textureView.getLayoutParams();
            assertEquals(modes[i], expected[i][0], params.width);
            assertEquals(modes[i], expected[i][1], params.height);
        }
    }

    @Test
    public void frameRateMatchingPicksAnExactMultipleAndTheLowerRateOnATie() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Display.Mode current = display.getMode();
        int w = current.getPhysicalWidth();
        int h = current.getPhysicalHeight();
        ShadowDisplayManager.setSupportedModes(display.getDisplayId(), current,
                new Display.Mode(2, w, h, 50f), new Display.Mode(3, w, h, 48f), new Display.Mode(4, w, h, 24f));
        Format video = new Format.Builder().setFrameRate(24f).build();
        // A proxy stands in for ExoPlayer: it answers getVideoFormat with the 24 fps format and
        // returns null for every other call.
        activity.exoPlayer = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(),
                new Class<?>[]{ExoPlayer.class}, (proxy, method, args) ->
                        method.getName().equals("getVideoFormat") ? video : null);
        // Both flags are set by hand so that applyRefreshRate takes the matching path.
        activity.hasDisplayModes = true;
        activity.isDirect = true;
        activity.applyRefreshRate();
        assertEquals(4, activity.getWindow().getAttributes().preferredDisplayModeId);
        // A successful match is also reported to the page as an afr event.
        assertTrue(lastScript().contains("\"t\":\"afr\""));

        activity.hasDisplayModes = false;
        // Without display modes, the preferred mode goes back to 0, meaning no preference.
        activity.applyRefreshRate();
        activity.exoPlayer = null;
        assertEquals(0, activity.getWindow().getAttributes().preferredDisplayModeId);
    }
}
