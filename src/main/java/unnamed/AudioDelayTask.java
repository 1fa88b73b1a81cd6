package unnamed;

import dev.syralix.player.MainActivity;

/** The page's audioDelay: the delay in ms, clamped to [-1000, 1000] and snapped to 50 ms steps. */
public final class AudioDelayTask implements Runnable {
    public final int ms;
    public final MainActivity activity;

    public AudioDelayTask(int ms, MainActivity activity) {
        this.ms = ms;
        this.activity = activity;
    }

    @Override
    public void run() {
        ClassRef.offsetMs = Math.round(Ranges.coerceIn(ms, -1000, 1000) / 50.0f) * 50;
    }
}
