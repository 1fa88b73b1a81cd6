package unnamed;

import org.videolan.libvlc.MediaPlayer;

/** Moves the VLC player it is given (through MainActivity.runOnPlayer) to targetMs. */
public final class SeekToAction implements Invoker {
    public final long targetMs;

    public SeekToAction(long targetMs) {
        this.targetMs = targetMs;
    }

    @Override
    public final Object invoke(Object player) {
        ((MediaPlayer) player).setTime(targetMs);
        return null;
    }
}
