package unnamed;

import org.videolan.libvlc.MediaPlayer;

/** A command for a VLC player, run through MainActivity.runOnPlayer; kind 4 pauses. */
public final class PlayerCommand implements Invoker {
    public final byte kind;

    public PlayerCommand(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object player) {
        ((MediaPlayer) player).pause();
        return null;
    }
}
