/*
 * Pads the view by the combined system-bar and display-cutout insets so content stays clear of
 * them, and passes the insets on unchanged.
 */
package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import dev.syralix.player.MainActivity;

/** Keeps the content clear of the system bars on phones and tablets (API 30+). */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public InsetsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Asking for both types at once gives, for each side, the inset that covers both.
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
