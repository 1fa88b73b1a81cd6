/*
 * Wraps one video renderer event, the dispatcher and the counters it reports, in a Runnable so it
 * can be run later. Calling run sends exactly one enabled or disabled call to the dispatcher.
 */
package unnamed;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

/**
 * Holds a dispatcher call with its counters until run; mode 0 reports enabled, any other mode
 * disabled.
 */
public final class DecoderEventRunnable implements Runnable {
    public final byte mode;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    /**
     * Only this reference is stored, so run reports the counters object as it stands when run
     * executes, not as it was at construction.
     */
    public final DecoderCounters counters;

    public DecoderEventRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, byte mode) {
        this.mode = mode;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override
    public final void run() {
        // The fields are copied to locals and then read once each, and a switch on the mode picks
        // between the two dispatcher calls.
        byte mode = this.mode;
        DecoderCounters decoderCounters = this.counters;
        VideoRendererEventListener.EventDispatcher dispatcher = this.dispatcher;
        switch (mode) {
            case 0:
                dispatcher.enabled(decoderCounters);
                return;
            default:
                dispatcher.disabled(decoderCounters);
                return;
        }
    }
}
