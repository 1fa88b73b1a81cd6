package unnamed;

import dev.syralix.player.MainActivity;

import org.json.JSONObject;

/**
 * Hands subtitle text reports to the activity: each report replaces the earlier one under its key
 * in pendingSubtexts, and one MainActivityTask (action 0) is posted to the main thread per batch to send
 * them to the page as "subtexts".
 */
public final class ChannelWatchdog {
    public final MainActivity activity;

    public ChannelWatchdog(MainActivity activity) {
        this.activity = activity;
    }

    public void report(String key, JSONObject entry) {
        MainActivity activity = this.activity;
        boolean post;
        synchronized (activity.pendingSubtexts) {
            activity.pendingSubtexts.put(key, entry);
            post = !activity.subtextsPosted;
            activity.subtextsPosted = true;
        }
        if (post) {
            activity.mainHandler.post(new MainActivityTask(activity, (byte) 0));
        }
    }
}
