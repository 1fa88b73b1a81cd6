package unnamed;

import androidx.core.util.Consumer;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.ArrayList;

/**
 * Registers a callback with the window library's own backends: each library WindowLayoutInfo is
 * handed on as a DisplayFeatureInfo whose folds are FoldFeatures. Two adapters of the same
 * callback are equal, so a new adapter removes the one that was added.
 */
public final class LayoutInfoAdapter implements Consumer<WindowLayoutInfo> {
    public final PostureDispatcher callback;

    public LayoutInfoAdapter(PostureDispatcher callback) {
        this.callback = callback;
    }

    @Override
    public void accept(WindowLayoutInfo info) {
        ArrayList features = new ArrayList();
        for (DisplayFeature feature : info.getDisplayFeatures()) {
            if (feature instanceof FoldingFeature) {
                FoldingFeature fold = (FoldingFeature) feature;
                Marker state = fold.getState() == FoldingFeature.State.HALF_OPENED ? Marker.HALF_OPENED : Marker.FLAT;
                features.add(new FoldFeature(fold.getBounds(), state));
            }
        }
        callback.accept(new DisplayFeatureInfo(features));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LayoutInfoAdapter && ((LayoutInfoAdapter) other).callback == callback;
    }

    @Override
    public int hashCode() {
        return callback.hashCode();
    }
}
