package unnamed;

import android.graphics.Rect;

/**
 * A hinge or fold of the display: its bounds in the window and its state (FLAT or HALF_OPENED).
 */
public final class FoldFeature {
    public final Rect bounds;
    public final Marker state;

    public FoldFeature(Rect bounds, Marker state) {
        this.bounds = bounds;
        this.state = state;
    }

    @Override
    public String toString() {
        return "FoldFeature { " + bounds + ", state=" + state + " }";
    }
}
