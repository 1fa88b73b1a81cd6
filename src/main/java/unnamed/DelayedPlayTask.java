package unnamed;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.MediaPlayer;

/**
 * Starts a VLC player, chosen by kind: 0 (main thread, posted while buffering) asks the active
 * player to play again; 1 (I/O executor, once surface and media are ready) plays, then posts
 * kind 2; 2 (main thread) finishes the layout through MainActivity.onVlcReady.
 */
public final class DelayedPlayTask implements Runnable {
    public final MainActivity activity;
    public final MediaPlayer player;
    public final byte kind;

    public DelayedPlayTask(MainActivity activity, MediaPlayer player, byte kind) {
        this.activity = activity;
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Only the player that asked is retried; a newer channel is left alone.
                if (activity.vlcPlayer == player && activity.usingVlc) {
                    activity.runOnPlayer(new ActivityPlayerCommand(activity, (byte) 1));
                }
                return;
            case 1:
                player.play();
                activity.runOnUiThread(new DelayedPlayTask(activity, player, (byte) 2));
                return;
            default:
                MainActivity.onVlcReady(activity, player);
        }
    }
}
