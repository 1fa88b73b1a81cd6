package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import dev.syralix.player.MainActivity;

/**
 * A display switch from the page, by kind: 0 match the frame rate (setAfr), 1 hide the system bars
 * (fullScreen), 2 prefer the direct video layer when the video fills the screen (setSmooth), 3 use
 * the direct layer for the preview too (previewDirect).
 */
public final class DisplayFlagTask implements Runnable {
    public final MainActivity activity;
    public final boolean on;
    public final byte kind;

    public DisplayFlagTask(MainActivity activity, boolean on, byte kind) {
        this.activity = activity;
        this.on = on;
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity act = activity;
        switch (kind) {
            case 0:
                act.hasDisplayModes = on;
                act.applyRefreshRate();
                return;
            case 1:
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowInsetsController controller = act.getWindow().getInsetsController();
                    if (controller != null) {
                        if (on) {
                            controller.hide(WindowInsets.Type.systemBars());
                            ApiCompat.setTransientBarsBehavior(controller);
                        } else {
                            controller.show(WindowInsets.Type.systemBars());
                        }
                    }
                } else {
                    act.getWindow().getDecorView().setSystemUiVisibility(on
                            ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
                }
                return;
            case 2: {
                act.preferDirect = on;
                // the same full-screen test as layoutVideo, on the current video box
                ViewGroup.LayoutParams params = act.videoBox.getLayoutParams();
                boolean fullScreen = params != null && act.rootLayout.getWidth() > 0
                        && params.width >= act.rootLayout.getWidth() - 4
                        && params.height >= act.rootLayout.getHeight() - 4;
                act.setDirectLayer(act.isGoogleTvStreamer || (on && fullScreen));
                return;
            }
            default:
                act.setDirectLayer(on || act.isGoogleTvStreamer);
        }
    }
}
