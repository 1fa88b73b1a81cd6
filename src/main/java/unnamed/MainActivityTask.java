/*
 * Runs one MainActivity action chosen by a byte fixed at construction. The actions flush pending
 * subtexts to the web page, report a wait phase, run refresh-rate and layer-swap steps, open
 * system settings screens, and stop and release the player. They also resume or pause playback on
 * either the VLC or the ExoPlayer path, show or hide the soft keyboard, finish the activity, or
 * mark a failed seek. Each branch reads activity fields when it runs, not when the task is built.
 * Checked exceptions, such as JSON errors, are rethrown undeclared.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.media3.common.Player;

import dev.syralix.player.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainActivityTask implements Runnable {
    public final byte action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() { try { switch (action) {
        case 0: { JSONArray subtexts = new JSONArray();
            MainActivity activity = this.activity;
            // Copying, clearing and resetting subtextsPosted happen in one critical section, so
            // entries added meanwhile are neither lost nor sent twice.
            synchronized(activity.pendingSubtexts) {
                for (Object sub : this.activity.pendingSubtexts.values()) {
                    sub.getClass();
                    subtexts.put((JSONObject) sub);
                }
                this.activity.pendingSubtexts.clear();
                this.activity.subtextsPosted = false;
            }
            // Posting happens after the lock is released, so postToWeb runs without holding
            // pendingSubtexts; an empty batch sends nothing. The payload has the shape {"list":
            // [...]}.
            if (subtexts.length() > 0) {
                JSONObject payload = new JSONObject().put("list", subtexts);
                payload.getClass();
                this.activity.postToWeb("subtexts", payload);
            } }
            return;

        // Reports only while lifecycleGuard.busy is set, sending closeReason under the key
        // "phase".
        case 1: { if (this.activity.lifecycleGuard.busy) {
                JSONObject payload = new JSONObject().put("phase", this.activity.closeReason);
                payload.getClass();
                this.activity.postToWeb("playerwait", payload);
            }
            } return;

        case 2: {
            this.activity.applyRefreshRate();
            } return;

        case 3: {
            this.activity.finishLayerSwap();
            } return;

        case 4: { try {
                // Opens the overlay permission screen for this package; if that fails it falls
                // back to the app details screen, and a second failure is ignored.
                activity.startActivity(
                        new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:".concat(activity.getPackageName())))
                );
            }
            catch (Exception e) {
                try {
                    activity.startActivity(
                            new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.parse("package:".concat(activity.getPackageName())))
                    );
                }
                catch (Exception x) {}
            } }
            return;

        case 5: { try {
                // A failure to open the unknown-sources screen is ignored with no fallback.
                activity.startActivity(new Intent(
                        "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                        Uri.parse("package:".concat(activity.getPackageName())))
                );
            }
            catch (Exception e) {}
            } return;

        case 6: {
            MainActivity activity = this.activity;
            // Nothing happens while the activity is being destroyed; otherwise playback is stopped
            // and the queue cleared before the release starts.
            if (!activity.destroying) {
                Player player = activity.exoPlayer;
                if (player != null) {
                    player.stop();
                    player.clearMediaItems();
                }
                activity.releasePlayer(
                        new ActionCallback(activity, (byte)5)
                );
            } } return;

        case 7: {
            MainActivity activity = this.activity;
            // With VLC the resume goes through runOnPlayer; with ExoPlayer a null player makes
            // this a no-op.
            if (activity.usingVlc) {
                activity.runOnPlayer(new ActivityPlayerCommand(activity, (byte)1));
            }
            else {
                Player player = activity.exoPlayer;
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            } }
            return;

        case 8: {
            MainActivity activity = this.activity;
            try {
                View wv = activity.webView;
                if (wv != null) {
                    wv.requestFocus();
                    Object svc = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    svc.getClass();
                    InputMethodManager imm = (InputMethodManager)svc;
                    // Below API 28 the input is shown with flag 2, InputMethodManager.SHOW_FORCED,
                    // and a follow-up runs after 250 ms; from API 28 the input is restarted and
                    // the follow-up runs after 120 ms. webView is reread before each step, so each
                    // step checks it for null on its own.
                    int sdk = Build.VERSION.SDK_INT;
                    View v = activity.webView;
                    if (sdk < 28) {
                        if (v != null) {
                            imm.showSoftInput(v, 2);
                            View view = activity.webView;
                            if (view != null) {
                                view.postDelayed(
                                        new TimeoutTask(imm, activity, (byte)0), 250L
                                );
                            }
                        }
                    }
                    else if (v != null) {
                        imm.restartInput(v);
                        View view = activity.webView;
                        if (view != null) {
                            view.postDelayed(
                                    new TimeoutTask(imm, activity, (byte)1), 120L
                            );
                        }
                    }
                }
            }
            catch (Exception ignored) {}
            } return;

        case 9: {
            MainActivity activity = this.activity;
            try {
                Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                service.getClass();
                InputMethodManager imm = (InputMethodManager)service;
                WebView view = activity.webView;
                if (view != null) {
                    // Flags 0 hide the keyboard unconditionally; a null web view skips the call.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            catch (Exception ignored) {}
            } return;

        case 10: {
            activity.finish();
            } return;

        case 11: {
            MainActivity activity = this.activity;
            if (activity.usingVlc) {
                // With VLC the pause goes through runOnPlayer; with ExoPlayer a null player makes
                // this a no-op.
                activity.runOnPlayer(new PlayerCommand((byte)4));
            }
            else {
                Player player = activity.exoPlayer;
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            } } return;

        default: {
            // Reached by any byte outside 0 to 11.
            this.activity.seekFailed = true;
            } return;
    } } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    } }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
