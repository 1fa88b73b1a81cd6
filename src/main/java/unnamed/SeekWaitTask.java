package unnamed;

import dev.syralix.player.MainActivity;

/** The page's seekWait: a seek to target seconds that may take up to the expected seconds to land. */
public final class SeekWaitTask implements Runnable {
    public final MainActivity activity;
    public final double target;
    public final double expected;

    public SeekWaitTask(MainActivity activity, double target, double expected) {
        this.activity = activity;
        this.target = target;
        this.expected = expected;
    }

    @Override
    public void run() {
        activity.startSeek((long) (expected * 1000.0), target);
    }
}
