package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import dev.syralix.player.MainActivity;

/**
 * The delayed second try at showing the on-screen keyboard: kind 0 asks again (before API 28),
 * kind 1 asks after the input was restarted.
 */
public final class TimeoutTask implements Runnable {
    public final InputMethodManager imm;
    public final MainActivity activity;
    public final byte kind;

    public TimeoutTask(InputMethodManager imm, MainActivity activity, byte kind) {
        this.imm = imm;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        View view = activity.webView;
        if (view != null) {
            imm.showSoftInput(view, kind == 0 ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
