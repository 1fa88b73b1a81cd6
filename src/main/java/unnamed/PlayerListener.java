/*
 * Relays ExoPlayer events to MainActivity, mostly as JSON messages passed to postToWeb or
 * postEvent. Every handler with a body first checks that the activity is not using VLC and that
 * its exoPlayer is this listener's player, so events from a player that is no longer current are
 * dropped. Cue, track, first-frame and video-size events also update shared activity state: the
 * cueTimes deque and cue counters, the audioList and subtitleList that line up with the posted
 * track arrays, and the audioReady and firstFrameShown flags. A JSONException thrown while
 * building a message is rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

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
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import dev.syralix.player.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerListener implements Player.Listener {
    /**
     * Player this listener was attached to; each handler compares it by identity with
     * activity.exoPlayer.
     */
    public final ExoPlayer player;
    /**
     * Activity whose fields the handlers read and update, and through which every message is sent.
     */
    public final MainActivity activity;

    public PlayerListener(MainActivity activity, ExoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /**
     * Callbacks with empty bodies, here and further down, leave those player events unhandled.
     */
    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    /**
     * Posts the current cue group as newline-joined trimmed text plus a bitmap count, even when
     * both are empty (text "" and bmp 0). Only groups with non-empty text or at least one bitmap
     * update the activity's cue statistics.
     */
    @Override
    public final void onCues(CueGroup cueGroup) {
        try {
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                ArrayList<String> texts = new ArrayList<>();
                // Cues with null text are skipped; whitespace-only text survives here as an empty
                // string and is dropped in the next pass.
                for (Cue cue : cueGroup.cues) {
                    CharSequence cueText = cue.text;
                    String text;
                    if (cueText != null) {
                        text = StringUtils.trim(cueText.toString()).toString();
                    } else {
                        text = null;
                    }
                    if (text != null) {
                        texts.add(text);
                    }
                }
                ArrayList<String> nonEmptyTexts = new ArrayList<>();
                for (String text : texts) {
                    if (text.length() > 0) {
                        nonEmptyTexts.add(text);
                    }
                }
                int bitmapCount = 0;
                for (Cue cue : cueGroup.cues) {
                    if (cue.bitmap != null) {
                        bitmapCount++;
                        // The count can only turn negative by wrapping past Integer.MAX_VALUE, and
                        // that case throws instead of posting a wrong total.
                        if (bitmapCount < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                if (!nonEmptyTexts.isEmpty() || bitmapCount > 0) {
                    MainActivity mainActivity = this.activity;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // The deque's own monitor is held across both the append and the trim, so code
                    // locking the same deque never sees the new entry before trimming.
                    synchronized (mainActivity.cueTimes) {
                        mainActivity.cueTimes.addLast(elapsedRealtime);
                        // Keep at most 600 cue timestamps from the last ten minutes.
                        while (mainActivity.cueTimes.size() > 600 || (!mainActivity.cueTimes.isEmpty()
                                && elapsedRealtime - ((Number) mainActivity.cueTimes.getFirst()).longValue() > 600000L)) {
                            // Example: with entries at 1000 and 590000 and now 601500, the 1000
                            // entry is 600500 ms old and removed, and the loop stops at 590000.
                            mainActivity.cueTimes.removeFirst();
                        }
                    }
                    // These counters and lastCueAt are updated outside the lock.
                    mainActivity.cueCount++;
                    mainActivity.cueBitmapCount += bitmapCount;
                    mainActivity.lastCueAt = elapsedRealtime;
                }
                this.activity.postToWeb("cues", new JSONObject()
                        .put("text", ListUtils.joinToString(nonEmptyTexts, "\n", null, null, null, 62))
                        .put("bmp", bitmapCount));
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Maps states to events: BUFFERING posts buffering, READY posts playing only when
     * playWhenReady is set, and ENDED posts ended unless checkEndOfFilm returns true. IDLE, and
     * READY while paused, post nothing.
     */
    @Override
    public final void onPlaybackStateChanged(int state) {
        if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
            if (state != Player.STATE_BUFFERING) {
                if (state != Player.STATE_READY) {
                    if (state == Player.STATE_ENDED && !this.activity.checkEndOfFilm()) {
                        MainActivity.postEvent(this.activity, "ended");
                        return;
                    }
                    return;
                } else if (this.player.getPlayWhenReady()) {
                    MainActivity.postEvent(this.activity, "playing");
                    return;
                } else {
                    return;
                }
            }
            MainActivity.postEvent(this.activity, "buffering");
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
    }

    /**
     * Posts an error message with a short name in msg and a readable detail. Nothing is posted
     * when checkEndOfFilm returns true.
     */
    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        try {
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player && !this.activity.checkEndOfFilm()) {
                Throwable cause = playbackException;
                String detail = "";
                int responseCode = 0;
                // Look for an HTTP status anywhere in the cause chain.
                while (cause != null) {
                    // Only the first InvalidResponseCodeException in the chain is used; its status
                    // and body shape the message, and the walk stops there.
                    if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                        HttpDataSource.InvalidResponseCodeException httpError = (HttpDataSource.InvalidResponseCodeException) cause;
                        responseCode = httpError.responseCode;
                        // The body is decoded as UTF-8, runs of whitespace become one space, and
                        // the result is trimmed and cut to 160 by StringUtils.truncate. E.g. the
                        // body "  Not\n found " becomes Not found, which is then wrapped in
                        // quotes.
                        String body = new String(httpError.responseBody, Charsets.UTF_8);
                        Pattern compile = Pattern.compile("\\s+");
                        String collapsed = compile.matcher(body).replaceAll(" ");
                        String bodyText = StringUtils.truncate(160, StringUtils.trim(collapsed).toString());
                        String quoted;
                        if (bodyText.length() > 0) {
                            quoted = Strings.concat("\"", bodyText, "\"");
                        } else {
                            quoted = "no message";
                        }
                        String server;
                        // The header lookup is exact, so Server is tried first and server second.
                        // When neither is present, server is empty and no suffix is added.
                        List<String> list = httpError.headerFields.get("Server");
                        if (list != null) {
                            server = (String) ListUtils.firstOrNull(list);
                        } else {
                            server = null;
                        }
                        if (server == null) {
                            List<String> list2 = httpError.headerFields.get("server");
                            if (list2 != null) {
                                server = (String) ListUtils.firstOrNull(list2);
                            } else {
                                server = null;
                            }
                            if (server == null) {
                                server = "";
                            }
                        }
                        // Example: body Not found and a header value srv give "Not found" · server
                        // srv.
                        detail = quoted + (server.length() > 0 ? " · server ".concat(server) : "");
                        break;
                    }
                    cause = cause.getCause();
                }
                ExoPlaybackException exoPlaybackException;
                if (playbackException instanceof ExoPlaybackException) {
                    exoPlaybackException = (ExoPlaybackException) playbackException;
                } else {
                    exoPlaybackException = null;
                }
                Format rendererFormat = null;
                if (exoPlaybackException != null) {
                    rendererFormat = exoPlaybackException.rendererFormat;
                }
                // For non-HTTP errors that name a renderer format, the detail lists the mime type,
                // WxH, codecs and whole frames per second, skipping null parts. E.g. video/avc
                // 1920x1080 avc1.64001F 23 fps, where a frame rate of 23.976 is truncated to 23 by
                // the int cast.
                if (responseCode == 0 && rendererFormat != null) {
                    String mimeType = rendererFormat.sampleMimeType;
                    String dimensions = null;
                    String frameRate = null;
                    if (rendererFormat.width > 0) {
                        dimensions = rendererFormat.width + "x" + rendererFormat.height;
                    }
                    String codecs = rendererFormat.codecs;
                    if (rendererFormat.frameRate > 0.0f) {
                        frameRate = (int) rendererFormat.frameRate + " fps";
                    }
                    String[] parts = {mimeType, dimensions, codecs, frameRate};
                    detail = ListUtils.joinToString(ArrayUtil.listOfNonNull(parts), " ", null, null, null, 62);
                }
                if (responseCode == 0) {
                    int errorCode = playbackException.errorCode;
                    // Audio renderer errors: describe the format and the first non-empty cause message.
                    if (5001 <= errorCode && errorCode < 5003) {
                        // For these codes, any format summary built above is replaced by audio
                        // fields joined with " · ": mime type, codecs, sample rate, channels and a
                        // cause message, with null parts left out. E.g. audio/eac3 · 48000 Hz · 6
                        // ch · message.
                        Throwable errorCause = playbackException.getCause();
                        String causeMessage = "";
                        // Walks down from the direct cause, not the exception itself, and keeps
                        // the first non-empty message; a null message counts as empty.
                        while (errorCause != null && causeMessage.length() == 0) {
                            String message = errorCause.getMessage();
                            if (message == null) {
                                message = "";
                            }
                            causeMessage = message;
                            errorCause = errorCause.getCause();
                        }
                        String mimeType = rendererFormat != null ? rendererFormat.sampleMimeType : null;
                        String codecs = rendererFormat != null ? rendererFormat.codecs : null;
                        String sampleRate = null;
                        if ((rendererFormat != null ? rendererFormat.sampleRate : 0) > 0) {
                            sampleRate = rendererFormat.sampleRate + " Hz";
                        }
                        String channels = null;
                        if ((rendererFormat != null ? rendererFormat.channelCount : 0) > 0) {
                            channels = rendererFormat.channelCount + " ch";
                        }
                        String truncated = StringUtils.truncate(160, causeMessage);
                        String[] parts = {mimeType, codecs, sampleRate, channels, truncated.length() != 0 ? truncated : null};
                        detail = ListUtils.joinToString(ArrayUtil.listOfNonNull(parts), " · ", null, null, null, 62);
                    }
                }
                String errorName;
                // An HTTP status names the error by its code through StringConcat.withNumber;
                // otherwise media3's error code name is used.
                if (responseCode > 0) {
                    errorName = StringConcat.withNumber(responseCode, "HTTP ");
                } else {
                    errorName = playbackException.getErrorCodeName();
                }
                JSONObject json = new JSONObject().put("msg", errorName);
                String shownDetail = "";
                // When detail is empty, the exception's own message is sent instead, or an empty
                // string if that is null too.
                if (detail.length() > 0) {
                    shownDetail = detail;
                } else {
                    String message = playbackException.getMessage();
                    if (message != null) {
                        shownDetail = message;
                    }
                }
                this.activity.postToWeb("error", json.put("detail", shownDetail));
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    /**
     * Reveals the video on a rendered frame: the texture view becomes opaque, the cover view is
     * hidden, and a pending layer swap (hideVideoTask set) is finished. texture and cover must
     * already be set; otherwise Checks.throwUninitialized is called with that name.
     */
    @Override
    public final void onRenderedFirstFrame() {
        try {
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                View view = this.activity.textureView;
                if (view != null) {
                    view.setAlpha(1.0f);
                    View cover = this.activity.coverView;
                    if (cover != null) {
                        cover.setVisibility(View.GONE);
                        if (this.activity.hideVideoTask != null) {
                            this.activity.finishLayerSwap();
                        }
                        // The seekable report and the firstframe message are sent only while
                        // firstFrameShown is false, which is then set; later frames only repeat
                        // the view updates.
                        if (!this.activity.firstFrameShown) {
                            MainActivity mainActivity = this.activity;
                            mainActivity.firstFrameShown = true;
                            mainActivity.sendSeekable(this.player.isCurrentMediaItemSeekable());
                            // ms is the time since the last seek command; e.g. lastSeekCommandAt
                            // 10000 and now 10850 give 850.
                            this.activity.postToWeb("firstframe", new JSONObject().put("ms", SystemClock.elapsedRealtime() - this.activity.lastSeekCommandAt));
                            return;
                        }
                        return;
                    }
                    Checks.throwUninitialized("cover");
                    // throw null ends the branch; it runs only if throwUninitialized returns, and
                    // it then throws NullPointerException.
                    throw null;
                }
                Checks.throwUninitialized("texture");
                throw null;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
    }

    /**
     * Rebuilds the track lists from scratch. For each supported audio or text track, one JSON
     * object and one ValuePair of (track group, index in group) are appended together, so a
     * track's JSON i equals its position in audioList or subtitleList. Unsupported tracks are left
     * out and take no number.
     */
    @Override
    public final void onTracksChanged(Tracks tracks) {
        try {
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                MainActivity mainActivity = this.activity;
                mainActivity.audioList.clear();
                mainActivity.subtitleList.clear();
                JSONArray audioTracks = new JSONArray();
                JSONArray textTracks = new JSONArray();
                Iterator<Tracks.Group> it = tracks.getGroups().listIterator(0);
                while (it.hasNext()) {
                    Tracks.Group group = it.next();
                    if (group.getType() == C.TRACK_TYPE_AUDIO) {
                        int length = group.length;
                        for (int index = 0; index < length; index++) {
                            if (group.isTrackSupported(index)) {
                                Format trackFormat = group.getTrackFormat(index);
                                // The name falls back from MainActivity.languageName to the format
                                // label and then to Audio N, where N is one more than the number
                                // of audio tracks listed so far. E.g. the third listed track with
                                // neither a language name nor a label gets a name built from 3.
                                String name = MainActivity.languageName(trackFormat.language);
                                if (name.length() == 0) {
                                    name = trackFormat.label;
                                    if (name == null) {
                                        name = StringConcat.withNumber(audioTracks.length() + 1, "Audio ");
                                    }
                                }
                                // Six or more channels add the suffix 5.1 to the name; e.g. an
                                // 8-channel track named English shows English 5.1.
                                JSONObject json = new JSONObject().put("i", audioTracks.length()).put("name", name + (trackFormat.channelCount >= 6 ? " 5.1" : "")).put("sel", group.isTrackSelected(index));
                                String language = group.getTrackFormat(index).language;
                                if (language == null) {
                                    language = "";
                                }
                                JSONObject withLanguage = json.put("lang", language);
                                String label = trackFormat.label;
                                if (label == null) {
                                    label = "";
                                }
                                JSONObject withLabel = withLanguage.put("label", label);
                                String mimeType = trackFormat.sampleMimeType;
                                if (mimeType == null) {
                                    mimeType = "";
                                }
                                // ad is set when roleFlags include ROLE_FLAG_DESCRIBES_VIDEO.
                                audioTracks.put(withLabel.put("codec", mimeType).put("ch", trackFormat.channelCount).put("ad", (trackFormat.roleFlags & C.ROLE_FLAG_DESCRIBES_VIDEO) != 0));
                                mainActivity.audioList.add(new ValuePair(group.getMediaTrackGroup(), Integer.valueOf(index)));
                            }
                        }
                    }
                    if (group.getType() == C.TRACK_TYPE_TEXT) {
                        int length = group.length;
                        for (int index = 0; index < length; index++) {
                            if (group.isTrackSupported(index)) {
                                Format trackFormat = group.getTrackFormat(index);
                                String name = MainActivity.languageName(trackFormat.language);
                                if (name.length() == 0) {
                                    name = trackFormat.label;
                                    if (name == null) {
                                        name = StringConcat.withNumber(textTracks.length() + 1, "Subtitle ");
                                    }
                                }
                                // forced and def come from the format's selection flags. sdh is
                                // set when roleFlags include the caption or
                                // describes-music-and-sound role.
                                JSONObject json = new JSONObject().put("i", textTracks.length()).put("name", name).put("sel", group.isTrackSelected(index))
                                        .put("forced", (trackFormat.selectionFlags & C.SELECTION_FLAG_FORCED) != 0);
                                String language = trackFormat.language;
                                if (language == null) {
                                    language = "";
                                }
                                JSONObject withLanguage = json.put("lang", language).put("def", (trackFormat.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0);
                                String label = trackFormat.label;
                                if (label == null) {
                                    label = "";
                                }
                                JSONObject withLabel = withLanguage.put("label", label).put("sdh", (trackFormat.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0);
                                String formatId = trackFormat.id;
                                if (formatId == null) {
                                    formatId = "";
                                }
                                // n repeats the value of i, because nothing has been added to
                                // textTracks since i was read.
                                JSONObject withId = withLabel.put("fid", formatId).put("n", textTracks.length());
                                String codec;
                                // Subtitles that media3 has already parsed into cues carry the
                                // mime type application/x-media3-cues, with the source format in
                                // codecs, so codecs is reported for them.
                                if (Equality.areEqual(trackFormat.sampleMimeType, "application/x-media3-cues")) {
                                    codec = trackFormat.codecs;
                                } else {
                                    codec = trackFormat.sampleMimeType;
                                }
                                if (codec == null) {
                                    codec = "";
                                }
                                textTracks.put(withId.put("codec", codec));
                                mainActivity.subtitleList.add(new ValuePair(group.getMediaTrackGroup(), Integer.valueOf(index)));
                            }
                        }
                    }
                }
                // The combined track JSON is only kept on the activity as a string; nothing is
                // posted here.
                String trackJson = new JSONObject().put("audio", audioTracks).put("text", textTracks).toString();
                mainActivity.trackJson = trackJson;
                // The audio summary is sent once. audioReady is set only after an audio group is
                // found, so tracks without audio leave it unsent.
                if (!this.activity.audioReady) {
                    // The summary describes the first audio group that has at least one track: the
                    // mime type of its track 0 (or ? when null) and that track's channel count. ok
                    // is true if any track in any audio group is supported; e.g. an unsupported
                    // first group and a supported second one give ok true.
                    Iterator<Tracks.Group> groups = tracks.getGroups().listIterator(0);
                    boolean supported = false;
                    String audioMime = "";
                    int channelCount = 0;
                    while (true) {
                        if (!groups.hasNext()) {
                            break;
                        }
                        Tracks.Group group = groups.next();
                        if (group.getType() == C.TRACK_TYPE_AUDIO && group.length > 0) {
                            if (audioMime.length() == 0) {
                                audioMime = group.getTrackFormat(0).sampleMimeType;
                                if (audioMime == null) {
                                    audioMime = "?";
                                }
                                channelCount = group.getTrackFormat(0).channelCount;
                            }
                            int length = group.length;
                            for (int index = 0; index < length; index++) {
                                if (group.isTrackSupported(index)) {
                                    supported = true;
                                }
                            }
                        }
                    }
                    // audioMime can be non-empty only after such a group was seen, since a null
                    // mime becomes ?. Only then is audioReady set and the audio message posted.
                    if (audioMime.length() > 0) {
                        mainActivity.audioReady = true;
                        mainActivity.postToWeb("audio", new JSONObject().put("mime", audioMime).put("ch", channelCount).put("ok", supported));
                    }
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Stores the video size and pixel aspect on the activity and calls applyRefreshRate before
     * reporting. A size message is posted only when the width is above 0, with fps taken from the
     * player's current video format, or -1 when none is known. applyScale runs in either case.
     */
    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        try {
            float frameRate;
            if (!this.activity.usingVlc && this.activity.exoPlayer == this.player) {
                MainActivity mainActivity = this.activity;
                mainActivity.videoPixelWidth = videoSize.width;
                mainActivity.videoPixelHeight = videoSize.height;
                mainActivity.pixelAspect = videoSize.pixelWidthHeightRatio;
                mainActivity.applyRefreshRate();
                if (this.activity.videoPixelWidth > 0) {
                    JSONObject sizeJson = new JSONObject().put("w", this.activity.videoPixelWidth).put("h", this.activity.videoPixelHeight);
                    ExoPlayer exoPlayer = this.activity.exoPlayer;
                    if (exoPlayer != null) {
                        Format videoFormat = exoPlayer.getVideoFormat();
                        if (videoFormat != null) {
                            frameRate = videoFormat.frameRate;
                        } else {
                            frameRate = -1.0f;
                        }
                    } else {
                        frameRate = -1.0f;
                    }
                    mainActivity.postToWeb("size", sizeJson.put("fps", frameRate));
                }
                this.activity.applyScale();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    /**
     * Left empty; cues are handled by the CueGroup overload.
     */
    @Override
    public final void onCues(List<Cue> cues) {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged.
        // Callers write throw sneakyThrow(e) only to end the branch, because this method never
        // returns normally.
        throw (T) thrown;
    }
}
