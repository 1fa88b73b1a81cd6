/*
 * Replays one audio-track lifecycle callback to AnalyticsListeners. The constructor captures the
 * event time, the track configuration and a type byte, and ListenerSet calls invoke once per
 * listener. invoke forwards the captured values to onAudioTrackInitialized or
 * onAudioTrackReleased.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioSink;

public final class EventInvoker implements ListenerSet.Event {
    public final byte eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final AudioSink.AudioTrackConfig audioConfig;

    /**
     * Holds no per-listener state, so a single instance can be handed to any number of listeners.
     */
    public EventInvoker(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig, byte eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.audioConfig = audioTrackConfig;
    }

    @Override
    public final void invoke(Object listener) {
        // Only type 0 reports an initialized audio track. Every other byte, including unexpected
        // ones, reports a released one.
        switch (this.eventType) {
            case 0:
                ((AnalyticsListener) listener).onAudioTrackInitialized(this.eventTime, this.audioConfig);
                return;
            default:
                ((AnalyticsListener) listener).onAudioTrackReleased(this.eventTime, this.audioConfig);
                return;
        }
    }
}
