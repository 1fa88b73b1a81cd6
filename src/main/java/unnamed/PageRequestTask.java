package unnamed;

import android.content.pm.ActivityInfo;

import dev.syralix.player.MainActivity;

import org.json.JSONObject;

/**
 * A page request run on the UI thread, by kind: 0 evaluates a script in the page, 1 sets the
 * picture scale mode, 2 the orientation, 3 the UI mode (system bars), 4 starts voice search.
 */
public final class PageRequestTask implements Runnable {
    public final MainActivity activity;
    public final String value;
    public final byte kind;

    public PageRequestTask(MainActivity activity, String mode) {
        this(activity, mode, (byte) 3);
    }

    public PageRequestTask(MainActivity activity, String value, byte kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity act = activity;
        switch (kind) {
            case 0:
                if (!act.destroying && act.webView != null) act.webView.evaluateJavascript(value, null);
                return;
            case 1:
                act.scaleMode = value;
                act.applyScale();
                return;
            case 2:
                act.setRequestedOrientation("landscape".equals(value) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : "portrait".equals(value) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                return;
            case 3:
                // the same system-bar switch as fullScreen
                new DisplayFlagTask(act, "immersive".equals(value), (byte) 1).run();
                return;
            default:
                try {
                    act.startActivityForResult(MainActivity.createSpeechIntent(value), act.speechRequestCode);
                } catch (Exception e) {
                    act.postToWeb("voiceerror", new JSONObject());
                }
        }
    }
}
