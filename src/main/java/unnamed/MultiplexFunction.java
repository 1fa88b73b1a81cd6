package unnamed;

import androidx.media3.exoplayer.audio.AudioSink;

import org.videolan.libvlc.MediaPlayer;

/**
 * Small functions picked by kind: 0 pauses a VLC player, 1 formats a byte as two hex digits,
 * 2 trims a stack line, 3 names an HDR type, 5 releases an audio sink.
 */
public final class MultiplexFunction implements Invoker {
    public final byte kind;

    public MultiplexFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case 0:
                ((MediaPlayer) arg).pause();
                return UnitValue.INSTANCE;
            case 1:
                return String.format("%02x", (Byte) arg);
            case 2:
                return StringUtils.trim((CharSequence) arg).toString();
            case 3:
                switch ((Integer) arg) {
                    case 1: return "Dolby Vision";
                    case 2: return "HDR10";
                    case 3: return "HLG";
                    case 4: return "HDR10+";
                    default: return "type " + arg;
                }
            default:
                ((AudioSink) arg).release();
                return UnitValue.INSTANCE;
        }
    }
}
