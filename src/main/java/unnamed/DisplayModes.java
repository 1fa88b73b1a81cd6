package unnamed;

import android.view.WindowManager;

/** Sets or clears the display mode that the window asks for. */
public final class DisplayModes {
    private DisplayModes() {
    }

    public static void setPreferredModeId(WindowManager.LayoutParams attributes, int modeId) {
        attributes.preferredDisplayModeId = modeId;
    }

    public static void clearPreferredModeId(WindowManager.LayoutParams attributes) {
        attributes.preferredDisplayModeId = 0;
    }
}
