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

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        bridge = (NovaBridge) shadowOf(activity.webView).getJavascriptInterface("NovaAndroid");
    }

    private String lastScript() {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void startLoadsThePageWithTheBridgeAndInstallsTheCrashHandler() {
        assertEquals("file:///android_asset/nova/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(bridge != null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(activity, MainActivity.instance);
    }

    @Test
    public void remoteKeysBecomePageKeyEventsAndUnmappedKeysAreReportedOnce() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(lastScript().contains("new KeyboardEvent('keydown',{keyCode:415"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV_INPUT));
        assertTrue(lastScript().contains("\"t\":\"keyunmapped\""));
        activity.webView.evaluateJavascript("marker", null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV_INPUT));
        assertEquals("marker", lastScript());
    }

    @Test
    public void navigationAndVolumeKeysAreNeitherMappedNorReported() {
        activity.webView.evaluateJavascript("marker", null);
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
        assertEquals("fr-CA", started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> results = new ArrayList<>();
        results.add("  le film  ");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        controller.pause().resume();
        assertTrue(lastScript().contains("window.novaVoice(\"le film\")"));
    }

    @Test
    public void keyboardShowsAndHides() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        bridge.showKeyboard();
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
        new CrashHandler(activity, null).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String diag = bridge.diagSnapshot();
        assertTrue(diag, diag.contains("IllegalStateException: boom"));
    }
}
