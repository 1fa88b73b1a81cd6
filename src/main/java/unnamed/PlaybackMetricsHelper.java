/*
 * Static forwarders that set single values on a PlaybackMetrics builder and compare a log session
 * id with the none id. Each setter passes its value through unchanged, so the builder does any
 * range checking.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsHelper {
    public static void setAudioUnderrunCount(PlaybackMetrics.Builder builder, int i) {
        builder.setAudioUnderrunCount(i);
    }

    public static void setNetworkTransferDuration(PlaybackMetrics.Builder builder, long j) {
        builder.setNetworkTransferDurationMillis(j);
    }

    public static boolean isNoneSessionId(LogSessionId logSessionId) {
        // equals is called on the argument, so a null session id throws NullPointerException.
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }

    public static void setVideoFramesDropped(PlaybackMetrics.Builder builder, int i) {
        builder.setVideoFramesDropped(i);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long j) {
        builder.setNetworkBytesRead(j);
    }

    public static void setVideoFramesPlayed(PlaybackMetrics.Builder builder, int i) {
        builder.setVideoFramesPlayed(i);
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamSource(i);
    }
}
