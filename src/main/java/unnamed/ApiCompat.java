package unnamed;

import android.app.ActivityManager;
import android.media.MediaRouter2.ControllerCallback;
import android.media.MediaRouter2.RouteCallback;
import android.view.WindowInsetsController;

import java.util.List;

/** Version-specific API calls. */
public abstract class ApiCompat {

    /** Up to three recent exit reasons recorded for the given package's processes. */
    public static List getHistoricalExitReasons(ActivityManager manager, String packageName) {
        // Needs API 30. A pid of 0 means any process of the package, and at most 3 records are
        // returned.
        return manager.getHistoricalProcessExitReasons(packageName, 0, 3);
    }

    /**
     * Makes hidden system bars show transiently on a swipe from the edge.
     */
    public static void setTransientBarsBehavior(WindowInsetsController controller) {
        // setSystemBarsBehavior needs API 30.
        controller.setSystemBarsBehavior(
            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /** Casts to the route callback type. */
    public static RouteCallback asRouteCallback(Object o) {
        return (RouteCallback) o;
    }

    /**
     * Unchecked cast; an object of any other type fails with ClassCastException.
     */
    public static ControllerCallback asControllerCallback(Object o) {
        return (ControllerCallback) o;
    }
}
