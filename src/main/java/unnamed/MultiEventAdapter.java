package unnamed;

import android.net.Uri;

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

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

/**
 * One object serves several callback interfaces; owner and argument are captured up front, and
 * kind picks the call made when a Consumer or ListenerSet.Event is invoked.
 */
public final class MultiEventAdapter implements ListenerSet.Event, ListenerSet.IterationFinishedEvent, ExtractorsFactory, Consumer, MediaPlayer.EventListener {
    public final byte kind;
    public final Object owner;
    public final Object argument;

    public MultiEventAdapter(Object owner, Object argument, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void accept(Object listener) {
        // Kind 12 goes to the ads loader; every other kind goes to the event dispatcher.
        switch (this.kind) {
            case 12:
                HlsInterstitialsAdsLoader.b((AdsMediaSource) this.owner, (AdPlaybackState) this.argument, (HlsInterstitialsAdsLoader.Listener) listener);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher) this.owner, (MediaLoadData) this.argument, (MediaSourceEventListener) listener);
                return;
        }
    }

    /**
     * Ignores kind, so any instance used as an ExtractorsFactory needs a DefaultMediaSourceFactory
     * owner and a Format argument.
     */
    @Override
    public Extractor[] createExtractors() {
        return DefaultMediaSourceFactory.a((DefaultMediaSourceFactory) this.owner, (Format) this.argument);
    }

    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies_2(int flags) {
        return this;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        return this;
    }

    @Override
    public void invoke(Object obj) {
        // Any kind not listed, including 3, falls to the default and casts argument to CueGroup.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.I((AnalyticsListener.EventTime) this.owner, (PlaybackParameters) this.argument, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.a((AnalyticsListener.EventTime) this.owner, (TrackSelectionParameters) this.argument, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.d0((AnalyticsListener.EventTime) this.owner, (Player.Commands) this.argument, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.h((AnalyticsListener.EventTime) this.owner, (AudioAttributes) this.argument, (AnalyticsListener) obj);
                return;
            case 5:
                DefaultAnalyticsCollector.E((AnalyticsListener.EventTime) this.owner, (Metadata) this.argument, (AnalyticsListener) obj);
                return;
            case 6:
                DefaultAnalyticsCollector.v((AnalyticsListener.EventTime) this.owner, (Tracks) this.argument, (AnalyticsListener) obj);
                return;
            case 7:
                DefaultAnalyticsCollector.M((AnalyticsListener.EventTime) this.owner, (List) this.argument, (AnalyticsListener) obj);
                return;
            case 8:
                DefaultAnalyticsCollector.w((AnalyticsListener.EventTime) this.owner, (DeviceInfo) this.argument, (AnalyticsListener) obj);
                return;
            case 9:
                DefaultAnalyticsCollector.o((AnalyticsListener.EventTime) this.owner, (VideoSize) this.argument, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.l0((AnalyticsListener.EventTime) this.owner, (CueGroup) this.argument, (AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public void onEvent(AbstractVLCEvent abstractVLCEvent) {
        MainActivity mActivity = (MainActivity) this.owner;
        MediaPlayer mp = (MediaPlayer) this.argument;
        MediaPlayer.Event event = (MediaPlayer.Event) abstractVLCEvent;
        // Events from a player that is no longer the active one, or that arrive while VLC is not
        // in use, are dropped.
        if (mActivity.usingVlc && mActivity.vlcPlayer == mp) {
            switch (event.type) {
                case 259:
                    // At full buffering the state goes back to 3, and a resume is reported only if
                    // buffering had set the paused flag.
                    if (event.getBuffering() >= 100.0f) {
                        mActivity.playbackState = 3;
                        if (mActivity.activityPaused) {
                            mActivity.activityPaused = false;
                            MainActivity.postResume(mActivity, "playing");
                            return;
                        }
                        return;
                    }
                    mActivity.playbackState = 2;
                    // The paused flag stops repeated buffering events from queueing more than one
                    // delayed play task.
                    if (!mActivity.activityPaused) {
                        mActivity.activityPaused = true;
                        // Retries play after 1200 ms instead of at once.
                        mActivity.mainHandler.postDelayed(new DelayedPlayTask(mActivity, mp, (byte) 0), 1200);
                        return;
                    }
                    return;
                case 260:
                    mActivity.playbackState = 3;
                    mActivity.activityPaused = false;
                    MainActivity.postResume(mActivity, "playing");
                    // The track list is not sent while a layout is pending.
                    if (!mActivity.layoutPending) {
                        mActivity.sendTrackList();
                        return;
                    }
                    return;
                case 265:
                    // When checkEndOfFilm returns true, nothing is reported here.
                    if (mActivity.checkEndOfFilm()) {
                        return;
                    }
                    mActivity.playbackState = 4;
                    MainActivity.postResume(mActivity, "ended");
                    return;
                case 266:
                    if (mActivity.checkEndOfFilm()) {
                        return;
                    }
                    JSONObject detail;
                    // put with string values is not expected to fail; the checked exception is
                    // rethrown unchecked rather than declared.
                    try {
                        detail = new JSONObject()
                                .put("msg", "VLC error")
                                .put("detail", "VLC couldn't play this stream");
                    } catch (JSONException ex) {
                        throw sneakyThrow(ex);
                    }

                    mActivity.postToWeb("error", detail);
                    return;
                case 274:
                    // Tracks are sent only once at least one video output exists.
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
    public ExtractorsFactory setSubtitleParserFactory_2(SubtitleParser.Factory subtitleParserFactory) {
        return this;
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
        return createExtractors();
    }

    @Override
    public void invoke(Object listener, FlagSet flags) {
        DefaultAnalyticsCollector.A((DefaultAnalyticsCollector) this.owner, (Player) this.argument, (AnalyticsListener) listener, flags);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
