package dev.syralix.player;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part, and no more: starts the real MainActivity as the launcher would and prints what
 * it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        System.out.println("loaded: " + web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("NovaAndroid");
        System.out.println("interface NovaAndroid: " + (bridge == null ? "none" : bridge.getClass().getName()));
    }
}
