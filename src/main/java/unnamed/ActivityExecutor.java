/*
 * Adapts MainActivity to Executor: each command goes to runOnUiThread, so work given this executor
 * runs on the activity's UI thread.
 */
package unnamed;

import dev.syralix.player.MainActivity;

import java.util.concurrent.Executor;

/** Runs commands on the activity's main thread. */
public final class ActivityExecutor implements Executor {
    public final MainActivity activity;
    public final byte kind;

    public ActivityExecutor(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        activity.runOnUiThread(command);
    }
}
