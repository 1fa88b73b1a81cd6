package unnamed;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.MediaPlayer;

/**
 * Runs on the I/O executor with one VLC player. Made with an action (MainActivity.runOnPlayer) it
 * hands the player to the action. Made with a callback (StopPlaybackAction) it stops, detaches and
 * releases the player, then posts the close, with the failure if any, to the main thread
 * (DispatchTask kind 3), which records it and passes it to the callback.
 */
public final class ReleasePlayerTask implements Runnable {
    public final MainActivity activity;
    public final MediaPlayer player;
    public final Object next;
    public final boolean release;

    public ReleasePlayerTask(MainActivity activity, MediaPlayer player, Invoker action) {
        this.activity = activity;
        this.player = player;
        this.next = action;
        this.release = false;
    }

    public ReleasePlayerTask(MediaPlayer player, MainActivity activity, ResultCallback onReleased) {
        this.activity = activity;
        this.player = player;
        this.next = onReleased;
        this.release = true;
    }

    @Override
    public final void run() {
        if (!release) {
            ((Invoker) next).invoke(player);
            return;
        }
        PatternHolder holder = new PatternHolder();
        try {
            player.stop();
            player.detachViews();
            player.release();
        } catch (Throwable e) {
            holder.cause = e;
        }
        activity.runOnUiThread(new DispatchTask(activity, holder, next, (byte) 3));
    }
}
