package unnamed;

import dev.syralix.player.MainActivity;

/** The page's seek: starts a seek to the position in seconds, given the usual 10 s to land. */
public final class SeekTask implements Runnable {
    public final MainActivity activity;
    public final double seconds;

    public SeekTask(MainActivity activity, double seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        activity.startSeek(10000L, seconds);
    }
}
