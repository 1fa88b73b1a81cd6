package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/** One listener event. The kind selects which collector handler [invoke] calls with the captured values. */
public final class AnalyticsEventDispatch implements ListenerSet.Event {
    /** Variant selector for [invoke]. */
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final DecoderReuseEvaluation evaluation;
    public final Format format;

    /**
     * Arguments come in a different order from the fields, with kind last.
     */
    public AnalyticsEventDispatch(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation evaluation, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.format = format;
        this.evaluation = evaluation;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 reports an audio input format change and every other kind a video one, each with
        // the same captured values and the listener cast to AnalyticsListener.
        switch (kind) {
            case 0: {
                ((AnalyticsListener) listener).onAudioInputFormatChanged(eventTime, format, evaluation);
                return;
            }
            default: {
                ((AnalyticsListener) listener).onVideoInputFormatChanged(eventTime, format, evaluation);
                return;
            }
        }
    }
}
