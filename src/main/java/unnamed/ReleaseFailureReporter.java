package unnamed;

import dev.syralix.player.MainActivity;

import org.json.JSONObject;

/** Reports a player release that failed: the close is recorded and the page is told. */
public final class ReleaseFailureReporter {
    public final MainActivity activity;
    public final byte kind;

    public ReleaseFailureReporter(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public Object invoke(Throwable error) {
        try {
            activity.recordClose("release failed: " + error.getClass().getSimpleName());
            activity.postToWeb("error", new JSONObject().put("msg", String.valueOf(error.getMessage())));
        } catch (Exception ignored) {
        }
        return UnitValue.INSTANCE;
    }
}
