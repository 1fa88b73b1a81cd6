/*
 * Drives MainActivity through Robolectric to check the fold listener. The first test follows the
 * lifecycle: it watches the registration map behind foldTracker and the last script sent to the
 * WebView. The second skips registration and feeds a layout straight through LayoutInfoAdapter.
 * Each check idles the main looper first, because the posture script reaches the WebView through a
 * posted task.
 */
package dev.syralix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.window.core.Bounds;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.HardwareFoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Collections;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.LayoutInfoAdapter;
import unnamed.NotificationStyle;

/**
 * The fold listener: onStart registers it and, with no window extension on the JVM, the page gets
 * one flat "compact" posture; onStop unregisters; a second start posts no repeat. A half-opened
 * fold from the window library's backends reaches the page as tabletop.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldListenerTest {

    /**
     * The registered listeners live in a map that foldTracker reaches through its second value, a
     * NotificationStyle, and that style's own second value; a listener counts as registered while
     * it is a key there.
     */
    private static LinkedHashMap jobs(MainActivity act) {
        return (LinkedHashMap) ((NotificationStyle) act.foldTracker.second).second;
    }

    @Test
    public void startRegistersAndPostsCompactStopUnregisters() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity act = controller.get();
        controller.start();
        // Runs the posted work so that the posture script has been evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(jobs(act).containsKey(act.foldListener));
        String script = shadowOf(act.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"t\":\"posture\""));
        assertTrue(script, script.contains("\"mode\":\"compact\""));
        // With no fold feature reported, the hinge field goes out empty.
        assertTrue(script, script.contains("\"hinge\":\"\""));

        controller.stop();
        // Stopping must remove the only entry, leaving the map empty rather than holding a stale
        // listener.
        assertTrue(jobs(act).isEmpty());

        // Started again: registered again, but the same posture is not posted twice.
        act.webView.evaluateJavascript("marker", null);
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry: restarting re-registers without adding a duplicate.
        assertEquals(1, jobs(act).size());
        assertEquals("marker", shadowOf(act.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void halfOpenedWideFoldFromLibraryPostsTabletopHorizontal() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).create().get();
        // The bounds are 1000 wide and 20 tall (500 to 520), so the hinge runs across the screen
        // and is reported as horizontal; HALF_OPENED is what maps to tabletop.
        FoldingFeature fold = new HardwareFoldingFeature(new Bounds(0, 500, 1000, 520),
                HardwareFoldingFeature.Type.Companion.getHINGE(), FoldingFeature.State.HALF_OPENED);
        // Calling the adapter by hand delivers a layout that the JVM's missing window extension
        // would never produce.
        new LayoutInfoAdapter(act.foldListener).accept(new WindowLayoutInfo(Collections.singletonList(fold)));
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(act.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"mode\":\"tabletop\""));
        assertTrue(script, script.contains("\"hinge\":\"horizontal\""));
    }
}
