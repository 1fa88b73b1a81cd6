package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * Deferred listener event holding its arguments until ListenerSet delivers it to each listener.
 */
public final class EventInvoker implements ListenerSet.Event {
    public final byte eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final AudioSink.AudioTrackConfig audioConfig;

    public EventInvoker(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig, byte b) {
        this.eventType = b;
        this.eventTime = eventTime;
        this.audioConfig = audioTrackConfig;
    }

    @Override
    public final void invoke(Object listener) {
        // Only type 0 goes to q. Every other byte, including unexpected ones, goes to i0.
        switch (this.eventType) {
            case 0:
                DefaultAnalyticsCollector.q(this.eventTime, this.audioConfig, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.i0(this.eventTime, this.audioConfig, (AnalyticsListener) listener);
                return;
        }
    }
}
