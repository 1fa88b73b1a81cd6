/*
 * Pairs a window's bounds with its insets as a value: equals needs the exact WindowMetrics class
 * plus equal bounds and insets, and hashCode mixes the same two fields.
 */
package unnamed;

import androidx.core.view.WindowInsetsCompat;
import androidx.window.core.Bounds;

public final class WindowMetrics {
    public final Bounds windowBounds;
    public final WindowInsetsCompat windowInsets;

    public WindowMetrics(
            Bounds windowBoundsRect,
            WindowInsetsCompat windowInsetsCompat)
    {
        // Only the insets are null-checked; the bounds are stored as given but must be non-null
        // for hashCode.
        windowInsetsCompat.getClass();
        this.windowBounds = windowBoundsRect;
        this.windowInsets = windowInsetsCompat;
    }

    @Override
    public boolean equals(Object other) {
        Class paramClass = null;
        if (this == other) {
            return true;
        }

        if (other != null) {
            paramClass = other.getClass();
        }

        // A null other leaves paramClass null, so this also returns false for null.
        if (!WindowMetrics.class.equals(paramClass)) {
            return false;
        }

        other.getClass();
        WindowMetrics otherMetrics = (WindowMetrics) other;
        if (!Checks.areEqual(windowBounds, otherMetrics.windowBounds)) {
            return false;
        }

        return Checks.areEqual(windowInsets, otherMetrics.windowInsets);
    }

    @Override
    public int hashCode() {
        return windowInsets.hashCode() + (windowBounds.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "WindowMetrics( bounds=" + windowBounds + ", windowInsetsCompat=" + windowInsets + ")";
    }
}
