/*
 * Reports one ExoPlayer's decoders and audio output to the MainActivity, storing text in activity
 * fields and posting JSON messages named decoder, adecoder, atrack and soundpath to the web layer.
 * Each acting callback first checks that the activity is not using VLC and that its current
 * exoPlayer is still this listener's player, so events from a replaced player change nothing.
 * onAudioTrackInitialized reads the audio decoder name last stored by onAudioDecoderInitialized to
 * describe the sound path. Any exception, including checked JSON ones, is rethrown unchanged
 * through sneakyThrow.
 */
package unnamed;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import dev.syralix.player.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class PlayerAnalyticsListener implements AnalyticsListener {
    /**
     * Compared with the activity's current exoPlayer on every acting callback to drop events from
     * a player that has been replaced.
     */
    public final ExoPlayer player;
    /**
     * Receives the decoder and audio fields and relays messages through postToWeb.
     */
    public final MainActivity activity;

    public PlayerAnalyticsListener(MainActivity mainActivity, ExoPlayer exoPlayer) {
        this.activity = mainActivity;
        this.player = exoPlayer;
    }

    /**
     * Empty, as is every callback here without a body; only the four-argument decoder callbacks
     * and onAudioTrackInitialized touch the activity.
     */
    @Override
    public void onAudioAttributesChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {
    }

    @Override
    public void onAudioCodecError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Exception exc) {
    }

    @Override
    public void onAudioDecoderInitialized(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        try {
            // Skipped while VLC plays or after the activity has switched to another ExoPlayer.
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                // Kept on the activity because onAudioTrackInitialized later reads it to name the
                // decoder in the sound path.
                this.activity.audioDecoderName = decoderName;
                this.activity.postToWeb("adecoder", new JSONObject().put("name", decoderName));
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares a checked exception; sneakyThrow lets it leave this callback
            // without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onAudioDecoderReleased(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String str) {
    }

    @Override
    public void onAudioDisabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    @Override
    public void onAudioEnabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    @Override
    public void onAudioInputFormatChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    @Override
    public void onAudioPositionAdvancing(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, long j) {
    }

    @Override
    public void onAudioSessionIdChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    @Override
    public void onAudioSinkError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Exception exc) {
    }

    @Override
    public void onAudioTrackInitialized(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig) {
        try {
            // Same guard as the decoder callbacks, so a stale player's audio track does not
            // overwrite the current description.
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                int sampleRate = audioTrackConfig.sampleRate;
                // channelConfig is a channel mask with one bit per output channel, so its bit
                // count is the channel count.
                int channelCount = Integer.bitCount(audioTrackConfig.channelConfig);
                int encoding = audioTrackConfig.encoding;
                String tunneledSuffix = audioTrackConfig.tunneling ? " · tunneled" : "";
                String offloadSuffix = audioTrackConfig.offload ? " · offload" : "";
                // Stored in audioTrackInfo. For example: "48000 Hz · 2 ch · encoding 2 · tunneled".
                this.activity.audioTrackInfo = new StringBuilder().append(sampleRate).append(" Hz · ").append(channelCount).append(" ch · encoding ").append(encoding).append(tunneledSuffix).append(offloadSuffix).toString();
                this.activity.postToWeb("atrack", new JSONObject().put("desc", this.activity.audioTrackInfo));
                // Read from the player rather than the callback, giving the source format before
                // decoding.
                Format audioFormat = this.player.getAudioFormat();
                String audioDecoderName = this.activity.audioDecoderName;
                int outputChannels = Integer.bitCount(audioTrackConfig.channelConfig);
                // Zero when the player reports no audio format, which keeps the downmix branch
                // below from being chosen.
                int srcAudioCh = audioFormat != null ? audioFormat.channelCount : 0;
                // With no format or MIME type an empty string is passed, and the branches below
                // test fmtMime for emptiness.
                String fmtMime = StringUtils.afterDelimiter(audioFormat != null && audioFormat.sampleMimeType != null ? audioFormat.sampleMimeType : "", '/');
                // audioDecoderName holds the last audio decoder name set in onAudioDecoderInitialized.
                boolean isFfmpeg = StringUtils.contains(audioDecoderName, "ffmpeg", true);
                String passthroughSupport = "";
                try {
                    // A failure here is caught so the report falls back to "unknown" instead of
                    // aborting the whole callback.
                    AudioCapabilities cap = AudioCapabilities.getCapabilities(this.activity, AudioAttributes.DEFAULT, null);
                    // Asks whether the device can accept AC3 and E-AC3 undecoded for default audio
                    // attributes.
                    passthroughSupport = "box passthrough: AC3 " + (cap.supportsEncoding(C.ENCODING_AC3) ? "yes" : "no") + ", E-AC3 " + (cap.supportsEncoding(C.ENCODING_E_AC3) ? "yes" : "no");
                } catch (Throwable unused) {
                    passthroughSupport = "box passthrough: unknown";
                }
                // Linear PCM output means the audio was decoded: a source above 2 channels sent to
                // exactly 2 outputs reads as a downmix, for example "stereo downmix (from 6 ch,
                // FFmpeg)", and anything else reads as "decoded N ch (...)" with the decoder name,
                // "FFmpeg", or "decoder" when no name is stored. A non-PCM encoding means
                // passthrough, shown as the upper-cased format or, with no MIME type, as
                // "encoding" plus its number.
                String soundPath = Util.isEncodingLinearPcm(audioTrackConfig.encoding) ? (srcAudioCh <= 2 || outputChannels != 2) ? ("decoded " + outputChannels + " ch (") + (isFfmpeg ? "FFmpeg" : audioDecoderName.length() == 0 ? "decoder" : audioDecoderName) + (fmtMime.length() > 0 ? ", " + fmtMime : "") + ")" : ("stereo downmix (from " + srcAudioCh + " ch") + ", " + (isFfmpeg ? "FFmpeg" : audioDecoderName.length() == 0 ? "decoder" : audioDecoderName) + ")" : "passthrough (" + (fmtMime.length() == 0 ? "encoding " + encoding : fmtMime.toUpperCase(Locale.ROOT)) + ")";
                // Joins the sound path and passthrough support with " · ", for example "... · box
                // passthrough: unknown" when the capability lookup failed.
                this.activity.audioInfo = soundPath + " · " + passthroughSupport;
                this.activity.postToWeb("soundpath", new JSONObject().put("desc", this.activity.audioInfo));
            }
        } catch (Throwable thrown) {
            // Same rethrow as the decoder callbacks, covering both the JSON puts and the string
            // building.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onAudioTrackReleased(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig) {
    }

    @Override
    public void onAudioUnderrun(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, long j, long j2) {
    }

    @Override
    public void onAvailableCommandsChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Player.Commands commands) {
    }

    @Override
    public void onBandwidthEstimate(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, long j, long j2) {
    }

    @Override
    public void onCues(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, CueGroup cueGroup) {
    }

    @Override
    public void onDeviceInfoChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, DeviceInfo deviceInfo) {
    }

    @Override
    public void onDeviceVolumeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, boolean z) {
    }

    @Override
    public void onDownstreamFormatChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onDrmKeysLoaded(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onDrmKeysRemoved(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onDrmKeysRestored(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onDrmSessionAcquired(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onDrmSessionManagerError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Exception exc) {
    }

    @Override
    public void onDrmSessionReleased(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onDroppedVideoFrames(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, long j) {
    }

    /**
     * Empty, so the listener reacts to individual callbacks and not to batched event sets.
     */
    @Override
    public void onEvents(Player player, AnalyticsListener.Events events) {
    }

    @Override
    public void onIsLoadingChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z) {
    }

    @Override
    public void onIsPlayingChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z) {
    }

    @Override
    public void onLoadCanceled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadCompleted(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
    }

    @Override
    public void onLoadStarted(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadingChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z) {
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, long j) {
    }

    @Override
    public void onMediaItemTransition(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int i) {
    }

    @Override
    public void onMediaMetadataChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
    }

    @Override
    public void onMetadata(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Metadata metadata) {
    }

    @Override
    public void onPlayWhenReadyChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z, int i) {
    }

    @Override
    public void onPlaybackParametersChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlaybackStateChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    /**
     * Empty, so player errors leave the decoder and audio fields on the activity as they were.
     */
    @Override
    public void onPlayerError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, PlaybackException playbackException) {
    }

    @Override
    public void onPlayerErrorChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, PlaybackException playbackException) {
    }

    /**
     * Empty, so releasing the player does not clear the stored decoder names or audio description.
     */
    @Override
    public void onPlayerReleased(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onPlayerStateChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z, int i) {
    }

    @Override
    public void onPlaylistMetadataChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
    }

    @Override
    public void onPositionDiscontinuity(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    @Override
    public void onRenderedFirstFrame(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Object obj, long j) {
    }

    @Override
    public void onRendererReadyChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, int i2, boolean z) {
    }

    @Override
    public void onRepeatModeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    @Override
    public void onSeekBackIncrementChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, long j) {
    }

    @Override
    public void onSeekForwardIncrementChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, long j) {
    }

    @Override
    public void onSeekStarted(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public void onShuffleModeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean z) {
    }

    @Override
    public void onSurfaceSizeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, int i2) {
    }

    @Override
    public void onTimelineChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    @Override
    public void onTrackSelectionParametersChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {
    }

    @Override
    public void onTracksChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Tracks tracks) {
    }

    @Override
    public void onUpstreamDiscarded(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onVideoCodecError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Exception exc) {
    }

    @Override
    public void onVideoDecoderInitialized(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        try {
            // Same VLC and current-player guard as the audio callbacks.
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                // The decoder initialization time in milliseconds is sent as "ms".
                this.activity.videoDecoderName = decoderName;
                // Unlike the audio decoder message, this one also carries the initialization time.
                this.activity.postToWeb("decoder", new JSONObject().put("name", decoderName).put("ms", initializationDurationMs));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onVideoDecoderReleased(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String str) {
    }

    @Override
    public void onVideoDisabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    @Override
    public void onVideoEnabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
    }

    @Override
    public void onVideoFrameProcessingOffset(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, long j, int i) {
    }

    @Override
    public void onVideoInputFormatChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    @Override
    public void onVideoSizeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i, int i2, int i3, float f) {
    }

    @Override
    public void onVolumeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, float f) {
    }

    @Override
    public void onCues(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, List list) {
    }

    @Override
    public void onDrmSessionAcquired(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int i) {
    }

    @Override
    public void onLoadStarted(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int i) {
    }

    @Override
    public void onPositionDiscontinuity(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
    }

    @Override
    public void onVideoSizeChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
    }

    /**
     * The three-argument decoder overloads stay empty; only the four-argument versions above
     * record names.
     */
    @Override
    public void onAudioDecoderInitialized(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String str, long j) {
    }

    @Override
    public void onVideoDecoderInitialized(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String str, long j) {
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast checks nothing, so the original throwable leaves as is and this
        // never returns; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
