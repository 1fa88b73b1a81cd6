/*
 * Bundles several library callback roles into one object: owner and argument are cast to whatever
 * each role expects, and kind picks the branch inside accept and the single-argument invoke. As a
 * ListenerSet event it forwards one analytics callback; as a Consumer it forwards an HLS
 * interstitial stop or a downstream format change; as an ExtractorsFactory it returns a factory's
 * side-loaded subtitle extractors; as a VLC listener it updates playback state on a MainActivity
 * owner.
 */
package unnamed;

import android.net.Uri;
import android.util.SparseArray;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;

import dev.syralix.player.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

public final class MultiEventAdapter implements ListenerSet.Event, ListenerSet.IterationFinishedEvent, ExtractorsFactory, Consumer, MediaPlayer.EventListener {
    /**
     * Chooses the branch in accept and invoke(Object); the other callbacks ignore it, and values
     * without a case of their own take each switch's default.
     */
    public final byte kind;
    /**
     * First callback value or receiver, e.g. an AnalyticsListener.EventTime for invoke(Object) or
     * a MainActivity for onEvent; a wrong type fails with ClassCastException at the cast.
     */
    public final Object owner;
    /**
     * Second callback value, cast like owner; for onEvent it is the MediaPlayer whose events are
     * acted on.
     */
    public final Object argument;

    public MultiEventAdapter(Object owner, Object argument, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void accept(Object listener) {
        // Kind 12 stops interstitials for the owning AdsMediaSource; every other kind treats owner
        // as an EventDispatcher and reports argument as downstream MediaLoadData for its window
        // and period.
        switch (this.kind) {
            case 12:
                // requireNonNull throws NullPointerException when the source has no ads id, so the
                // listener never receives a null id.
                AdsMediaSource adsMediaSource = (AdsMediaSource) this.owner;
                ((HlsInterstitialsAdsLoader.Listener) listener).onStop(adsMediaSource.getMediaItem(), Objects.requireNonNull(adsMediaSource.getAdsId()), (AdPlaybackState) this.argument);
                return;
            default:
                MediaSourceEventListener.EventDispatcher dispatcher = (MediaSourceEventListener.EventDispatcher) this.owner;
                ((MediaSourceEventListener) listener).onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, (MediaLoadData) this.argument);
                return;
        }
    }

    /**
     * Ignores kind, so any instance used as an ExtractorsFactory needs a DefaultMediaSourceFactory
     * owner and a Format argument. The factory's side-loaded subtitle extractor choice is private
     * in the library, so it is reached by reflection.
     */
    @Override
    public Extractor[] createExtractors() {
        try {
            Method subtitleExtractors = DefaultMediaSourceFactory.class.getDeclaredMethod("lambda$createMediaSource$0", Format.class);
            // Needed because the method is private; any lookup or access failure surfaces as
            // IllegalStateException wrapping the cause.
            subtitleExtractors.setAccessible(true);
            return (Extractor[]) subtitleExtractors.invoke((DefaultMediaSourceFactory) this.owner, (Format) this.argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Configuration calls are accepted but ignored; returning this keeps builder-style chaining
     * working.
     */
    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int flags) {
        return this;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        return this;
    }

    @Override
    public void invoke(Object obj) {
        // Each case calls the AnalyticsListener method matching kind, with owner as event time and
        // argument as payload; kind 7 passes a List to onCues, while kinds without their own case,
        // such as 3, pass a CueGroup.
        switch (this.kind) {
            case 0:
                ((AnalyticsListener) obj).onPlaybackParametersChanged((AnalyticsListener.EventTime) this.owner, (PlaybackParameters) this.argument);
                return;
            case 1:
                ((AnalyticsListener) obj).onTrackSelectionParametersChanged((AnalyticsListener.EventTime) this.owner, (TrackSelectionParameters) this.argument);
                return;
            case 2:
                ((AnalyticsListener) obj).onAvailableCommandsChanged((AnalyticsListener.EventTime) this.owner, (Player.Commands) this.argument);
                return;
            case 4:
                ((AnalyticsListener) obj).onAudioAttributesChanged((AnalyticsListener.EventTime) this.owner, (AudioAttributes) this.argument);
                return;
            case 5:
                ((AnalyticsListener) obj).onMetadata((AnalyticsListener.EventTime) this.owner, (Metadata) this.argument);
                return;
            case 6:
                ((AnalyticsListener) obj).onTracksChanged((AnalyticsListener.EventTime) this.owner, (Tracks) this.argument);
                return;
            case 7:
                ((AnalyticsListener) obj).onCues((AnalyticsListener.EventTime) this.owner, (List) this.argument);
                return;
            case 8:
                ((AnalyticsListener) obj).onDeviceInfoChanged((AnalyticsListener.EventTime) this.owner, (DeviceInfo) this.argument);
                return;
            case 9:
                ((AnalyticsListener) obj).onVideoSizeChanged((AnalyticsListener.EventTime) this.owner, (VideoSize) this.argument);
                return;
            default:
                ((AnalyticsListener) obj).onCues((AnalyticsListener.EventTime) this.owner, (CueGroup) this.argument);
                return;
        }
    }

    @Override
    public void onEvent(AbstractVLCEvent abstractVLCEvent) {
        // These casts run before the guard below, so a wrong type throws even for events that
        // would be ignored.
        MainActivity mActivity = (MainActivity) this.owner;
        MediaPlayer mp = (MediaPlayer) this.argument;
        MediaPlayer.Event event = (MediaPlayer.Event) abstractVLCEvent;
        // Events act only while VLC playback is on and come from the player held in argument, so a
        // replaced player's events change nothing.
        if (mActivity.usingVlc && mActivity.vlcPlayer == mp) {
            switch (event.type) {
                case 259:
                    // Example: buffering 45.0 sets BUFFERING and, on the first such event,
                    // schedules a DelayedPlayTask after 1200 ms; a later 60.0 sees activityPaused
                    // set and schedules nothing; 100.0 sets READY and, if activityPaused is still
                    // set, clears it and posts "playing" once.
                    if (event.getBuffering() >= 100.0f) {
                        mActivity.playbackState = Player.STATE_READY;
                        if (mActivity.activityPaused) {
                            mActivity.activityPaused = false;
                            MainActivity.postEvent(mActivity, "playing");
                            return;
                        }
                        return;
                    }
                    mActivity.playbackState = Player.STATE_BUFFERING;
                    if (!mActivity.activityPaused) {
                        mActivity.activityPaused = true;
                        mActivity.mainHandler.postDelayed(new DelayedPlayTask(mActivity, mp, (byte) 0), 1200);
                        return;
                    }
                    return;
                case 260:
                    // This case sets READY and clears activityPaused whatever its prior value; the
                    // track list is sent now only when no layout is pending.
                    mActivity.playbackState = Player.STATE_READY;
                    mActivity.activityPaused = false;
                    MainActivity.postEvent(mActivity, "playing");
                    if (!mActivity.layoutPending) {
                        mActivity.sendTrackList();
                        return;
                    }
                    return;
                case 265:
                    // When checkEndOfFilm returns true nothing else happens here: state is
                    // unchanged and no "ended" event is posted.
                    if (mActivity.checkEndOfFilm()) {
                        return;
                    }
                    mActivity.playbackState = Player.STATE_ENDED;
                    MainActivity.postEvent(mActivity, "ended");
                    return;
                case 266:
                    if (mActivity.checkEndOfFilm()) {
                        return;
                    }
                    // Errors pass the same checkEndOfFilm check; otherwise the web side gets an
                    // "error" event with msg and detail keys, and playbackState is left as it was.
                    JSONObject detail;
                    try {
                        detail = new JSONObject()
                                .put("msg", "VLC error")
                                .put("detail", "VLC couldn't play this stream");
                    } catch (JSONException ex) {
                        // JSONObject.put throws JSONException only for a null name or a non-finite
                        // number, neither possible with these string arguments.
                        throw sneakyThrow(ex);
                    }

                    mActivity.postToWeb("error", detail);
                    return;
                case 274:
                    // A zero video-output count is skipped, as is any count while a layout is
                    // pending.
                    if (event.getVoutCount() > 0 && !mActivity.layoutPending) {
                        mActivity.sendTrackList();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        return this;
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
        return createExtractors();
    }

    @Override
    public void invoke(Object listener, FlagSet flags) {
        // The collector's per-event times are private in the library, so they are read by
        // reflection to build the Events passed on.
        SparseArray<AnalyticsListener.EventTime> eventTimes;
        try {
            Field eventTimesField = DefaultAnalyticsCollector.class.getDeclaredField("eventTimes");
            eventTimesField.setAccessible(true);
            // Field.get requires owner to be a DefaultAnalyticsCollector; another type raises
            // IllegalArgumentException, which is not a ReflectiveOperationException and escapes
            // the catch unwrapped.
            eventTimes = (SparseArray<AnalyticsListener.EventTime>) eventTimesField.get(this.owner);
        } catch (ReflectiveOperationException e) {
            throw sneakyThrow(e);
        }
        ((AnalyticsListener) listener).onEvents((Player) this.argument, new AnalyticsListener.Events(flags, eventTimes));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
