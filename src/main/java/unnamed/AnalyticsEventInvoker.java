/*
 * Turns one error event into a ListenerSet event. The constructor stores the event time, the
 * exception and a tag. Each invoke casts the listener to AnalyticsListener and calls the handler
 * the tag selects: 0 audio sink, 1 audio codec, 2 video codec. Any other value, negatives
 * included, goes to the DRM session manager handler.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * Forwards the stored event time and error to one of four AnalyticsListener error handlers
 * chosen by the tag.
 */
public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final Exception error;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, Exception error, byte kindTag) {
        this.kind = kindTag;
        this.eventTime = eventTime;
        this.error = error;
    }

    /**
     * invoke only reads final fields, so one instance can be invoked once for each listener in the
     * set and delivers the same time and exception to each.
     */
    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                Exception e = this.error;
                AnalyticsListener al = (AnalyticsListener) listener;
                al.onAudioSinkError(this.eventTime, e);
                break;
            }
            case 1: {
                Exception e = this.error;
                AnalyticsListener al = (AnalyticsListener) listener;
                al.onAudioCodecError(this.eventTime, e);
                break;
            }
            case 2: {
                Exception e = this.error;
                AnalyticsListener al = (AnalyticsListener) listener;
                al.onVideoCodecError(this.eventTime, e);
                break;
            }
            default: {
                Exception e = this.error;
                AnalyticsListener al = (AnalyticsListener) listener;
                al.onDrmSessionManagerError(this.eventTime, e);
                break;
            }
        }
    }
}
