/*
 * Handles a display-feature update according to kind. Kind 0 reduces the feature info to a fold
 * posture and posts it to the activity's web layer only when it changes. Any other kind forwards
 * the info to a DisplayFeatureListener. Checked exceptions are rethrown unchecked through rethrow.
 */
package unnamed;

import dev.syralix.player.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PostureDispatcher implements ObjectConsumer {
    public final byte kind;
    public final Object target;

    public PostureDispatcher(Object target, byte kind) {

        // kind picks the branch in accept and so decides what type target is cast to.
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object e) {
        try {
            switch (this.kind) {
                case 0: {
                    MainActivity activity = (MainActivity) this.target;
                    DisplayFeatureInfo info = (DisplayFeatureInfo) e;
                    Marker horizontal;

                    info.getClass();

                    horizontal = Marker.HORIZONTAL;

                    var listFeatureInfo = info.features;

                    var folds = new ArrayList();

                    // Only FoldFeature entries count, and the first one found decides the posture.
                    for (var feature : listFeatureInfo) {
                        if (feature instanceof FoldFeature) {
                            folds.add(feature);
                        }
                    }

                    var fold = (FoldFeature) ListUtils.firstOrNull(folds);
                    // No fold gives "compact"; a fold in HALF_OPENED state gives "tabletop", and
                    // any other state gives "open".
                    var mode = fold == null ? "compact" : (fold.state != Marker.HALF_OPENED ? "open" : "tabletop");
                    // Bounds wider than tall count as horizontal, so 2000x10 gives "horizontal"; a
                    // square gives "vertical". With no fold the hinge is empty.
                    var hinge = fold == null ? "" : ((fold.bounds.right - fold.bounds.left > fold.bounds.bottom - fold.bounds.top ? horizontal : Marker.VERTICAL) == horizontal ? "horizontal" : "vertical");
                    var posture = Strings.concat(mode, "/", hinge);
                    // Keys such as "tabletop/horizontal" or "compact/" are compared with the last
                    // one sent, so repeated identical updates are not posted again.
                    if (!posture.equals((activity.lastPosture))) {
                        activity.lastPosture = posture;

                        var data = new JSONObject().put("mode", mode).put("hinge", hinge);

                        data.getClass();

                        activity.postToWeb("posture", data);
                    }

                    return;
                }
                default: {
                    ((DisplayFeatureListener) this.target).onFeatureInfo((DisplayFeatureInfo) e);
                    return;
                }
            }
        } catch (Throwable undeclared) {
            // Any Throwable, including a checked JSONException from put, leaves unchanged through
            // the unchecked cast in rethrow.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
