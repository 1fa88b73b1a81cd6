/*
 * Formats a display mode as its physical width x height @ refresh rate, with the rate rounded to
 * whole hertz.
 */
package unnamed;

import android.view.Display;

import java.util.Arrays;

public final class DisplayModeFormatter implements ResultCallback {
    @Override
    public final Object invoke(Object value) {
        Display.Mode mode = (Display.Mode) value;

        // Physical 1920, 1080 and 59.94 Hz give "1920x1080@60", since "%.0f" rounds to no
        // decimals.
        return mode.getPhysicalWidth() + "x" + mode.getPhysicalHeight() + "@" + (String.format("%.0f", Arrays.copyOf(new Object[]{mode.getRefreshRate()}, 1)));
    }
}
