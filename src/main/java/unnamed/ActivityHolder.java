/*
 * Holds an Activity together with a PostureDispatcher, kept as bridge, and a mutable
 * DisplayFeatureInfo controller that starts out null.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;
    public final PostureDispatcher bridge;
    public DisplayFeatureInfo controller;

    public ActivityHolder(Activity activity, SwitchingExecutor switchingExecutor, PostureDispatcher postureDispatcher) {
        this.activity = activity;
        this.bridge = postureDispatcher;
    }
}
