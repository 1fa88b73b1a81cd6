package unnamed;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.MediaPlayer;

/** A command for the activity's VLC player, run through MainActivity.runOnPlayer; kind 1 plays. */
public final class ActivityPlayerCommand implements Invoker {
    public final MainActivity activity;
    public final byte kind;

    public ActivityPlayerCommand(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object player) {
        ((MediaPlayer) player).play();
        return null;
    }
}
