/*
 * Hosts a full-screen WebView page loaded from bundled assets, with a video box beneath it that
 * shows either a Media3 ExoPlayer or a LibVLC MediaPlayer. The page calls native code through the
 * NovaAndroid JavaScript interface. Native code answers by running `window.__novaNative(...)`
 * scripts through postToWeb, which carries the status, seek, layer, refresh-rate and heap
 * messages. Layout requests from the page go to layoutVideo, which sizes the video box from a
 * 1920-wide coordinate space, chooses texture or direct-surface output, then applies scaling and
 * refresh-rate matching. The lifecycleGuard busy flag and layoutPending defer or skip layout and
 * display changes while a VLC player is being stopped or is not yet ready. The activity also
 * translates remote keys, delivers voice-search results, routes install-confirmation intents and
 * checks a signed license token.
 */
package dev.syralix.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import unnamed.ActionCallback;
import unnamed.ActivityExecutor;
import unnamed.ArrayChecks;
import unnamed.ArrayUtil;
import unnamed.BackendProvider;
import unnamed.BooleanHolder;
import unnamed.CallableAdapter;
import unnamed.Charsets;
import unnamed.CompletionCallback;
import unnamed.CrashHandler;
import unnamed.CurveParamsFactory;
import unnamed.SynchronizedLazy;
import unnamed.DelayedPlayTask;
import unnamed.DisplayModes;
import unnamed.DrainTask;
import unnamed.WindowInfoProvider;
import unnamed.ExtendedRenderersFactory;
import unnamed.HeaderList;
import unnamed.InactivityTimer;
import unnamed.InsetsListener;
import unnamed.IntentExtras;
import unnamed.Invoker;
import unnamed.LandingState;
import unnamed.ListUtils;
import unnamed.ListenerJob;
import unnamed.MainActivityTask;
import unnamed.Markers;
import unnamed.MultiplexFunction;
import unnamed.NamedThreadFactory;
import unnamed.NotificationStyle;
import unnamed.NovaBridge;
import unnamed.NovaChromeClient;
import unnamed.PageRequestTask;
import unnamed.SeekLog;
import unnamed.ReleaseFailureReporter;
import unnamed.SeekTracker;
import unnamed.PostureDispatcher;
import unnamed.ReleaseGate;
import unnamed.ReleasePlayerTask;
import unnamed.SeekToAction;
import unnamed.SessionLogStore;
import unnamed.SessionState;
import unnamed.StatsPoller;
import unnamed.StopPlaybackAction;
import unnamed.StringUtils;
import unnamed.WrappingExtractorsFactory;

public final class MainActivity extends Activity {
    /**
     * Set to this in onCreate and cleared in onDestroy only if it still points here, so an older
     * activity being destroyed does not null out a newer one.
     */
    public static volatile MainActivity instance;
    /**
     * Incremented in each onCreate and reported as "screens" by sendHeapInfo.
     */
    public static volatile int screenCount;
    public static volatile int playerCount;
    /**
     * Static, so the default uncaught-exception handler is wrapped once per process rather than
     * once per activity instance.
     */
    public static boolean crashHandlerInstalled;
    public long lastStatsAt;
    /**
     * Used by startSeek as the seek's starting point when no seek is already in progress.
     */
    public volatile long lastTimeMs;
    /**
     * checkEndOfFilm treats a value of zero or less as an unknown duration.
     */
    public volatile long durationMs;
    public boolean builtWithResample48;
    public volatile long lastSeekCommandAt;
    public boolean resumed;
    public volatile boolean audioReady;
    public ExtendedRenderersFactory renderersFactory;
    /**
     * Compared against Player.STATE_* constants in fillPlaybackStats, even on the VLC path.
     */
    public volatile int playbackState;
    /**
     * While true, checkEndOfFilm never abandons an active seek.
     */
    public volatile boolean seekBlocked;
    /**
     * Delayed task posted after a crossfading layer swap. It is removed whenever a new swap
     * starts, when finishLayerSwap runs and in onDestroy, so at most one is pending.
     */
    public MainActivityTask hideVideoTask;
    public volatile boolean voiceSearchEnabled;
    /**
     * Written by onActivityResult and consumed in onResume, which runs after it, so the page gets
     * the result once the activity is resumed.
     */
    public String pendingVoiceText;
    /**
     * Latches on the first timeout in awaitOnExecutor. After that, every later awaitOnExecutor
     * call returns null without submitting work.
     */
    public volatile boolean trackListTimedOut;
    public NotificationStyle foldTracker;
    public volatile int cueCount;
    public volatile int cueBitmapCount;
    public volatile long vlcPositionSnapshot;
    public WrappingExtractorsFactory extractorsFactory;
    public boolean subtextsPosted;
    public FrameLayout rootLayout;
    public WebView webView;
    public boolean memoryLogged;
    public FrameLayout videoBox;
    public View coverView;
    /**
     * Both output views live inside videoBox, and isDirect picks which one the player renders
     * into.
     */
    public TextureView textureView;
    /**
     * Frame counter captured at seek start: vlcFrameCount on the VLC path, renderedFrames
     * otherwise.
     */
    public long seekFrameBase;
    public SurfaceView directSurface;
    public long seekFrameCounterBase;
    /**
     * layoutVideo uses the direct surface for a full-screen box only when this is true, unless the
     * model flag forces it.
     */
    public volatile boolean preferDirect;
    public boolean seekDone;
    /**
     * applyRefreshRate only looks for a matching display mode when this is true.
     */
    public volatile boolean hasDisplayModes;
    public volatile boolean seekFailed;
    public volatile boolean playerReady;
    public long vlcFrameCount;
    public boolean isDirect;
    /**
     * One-shot guard that lets sendSeekable post at most once while it stays true.
     */
    public boolean seekableSent;
    public ExoPlayer exoPlayer;
    public LibVLC libVlc;
    public int videoPixelWidth;
    public volatile MediaPlayer vlcPlayer;
    public int videoPixelHeight;
    public VLCVideoLayout vlcLayout;
    /**
     * Selects the VLC code paths, and makes setDirectLayer a no-op while set.
     */
    public volatile boolean usingVlc;
    public long seekableSentAt;
    /**
     * While true, layoutVideo stores its request in pendingCrop and applyScale returns early.
     * onVlcReady clears it and replays the stored request.
     */
    public volatile boolean layoutPending;
    public boolean firstFrameShown;
    public volatile boolean closing;
    /**
     * Cache key for hasValidLicense: the token is verified again only when the stored string
     * differs from this.
     */
    public String lastLicenseToken;
    public boolean licenseValidFlag;
    public long licenseExpiry;
    public MainActivityTask pendingTask;
    public volatile boolean activityPaused;
    public boolean stopped;
    public volatile boolean destroying;
    public boolean suppressed;
    /**
     * Last deferred layout request as {x, y, width, height}. Each new deferral overwrites it, so
     * only the latest is replayed.
     */
    public double[] pendingCrop;
    public volatile boolean unfreezeSent;
    public volatile String videoDecoderName = "";
    public volatile String audioDecoderName = "";
    public final SynchronizedLazy bandwidthMeterHolder;
    /**
     * Its busy flag is set while a VLC stop is in flight. Layout, scale, refresh-rate and layer
     * changes all check it and back off.
     */
    public final ReleaseGate lifecycleGuard;
    /**
     * Single thread, so VLC commands from runOnPlayer, playback starts and seeks run off the main
     * thread in submission order.
     */
    public final ExecutorService ioExecutor;
    public volatile String closeReason;
    public boolean builtForLive;
    public volatile String audioTrackInfo;
    public volatile String audioInfo;
    public final SynchronizedLazy sessionLog;
    public volatile int renderedFrames;
    public volatile int droppedFrames;
    public volatile String trackJson;
    public final ArrayList audioList;
    public final ArrayList subtitleList;
    public volatile String activeLayer;
    public volatile int layerState;
    public final ArrayDeque cueTimes;
    public final LinkedHashMap pendingSubtexts;
    public final MainActivityTask retryTask;
    public final Handler mainHandler;
    /**
     * Its lastEventAt starts at -2^62, so subtracting it from any non-negative clock value below
     * 2^62 cannot overflow a long.
     */
    public final InactivityTimer heapInfoThrottle;
    /**
     * Tracks the seek in progress. Timestamps of -1 mean unset, and checkEndOfFilm restores these
     * defaults apart from timeoutMs.
     */
    public final SeekTracker seekPlan;
    public final SeekLog seekLog;
    public final AtomicLong bytesRead;
    public final StatsPoller statsPoller;
    /**
     * Multiplies the pixel width in applyScale's aspect-ratio calculation. 1.0 means square
     * pixels.
     */
    public float pixelAspect;
    public String licenseKey;
    /**
     * "fill" or "zoom" select those modes in applyScale. Any other value, including the default,
     * behaves as best fit.
     */
    public String scaleMode;
    public final SynchronizedLazy versionHolder;
    public final SynchronizedLazy userAgentHolder;
    public final SynchronizedLazy voiceHolder;
    public String pendingTitle;
    public String pendingSubtitle;
    /**
     * Set once from Build.MODEL. When true, layoutVideo always asks for the direct surface,
     * whatever the box size.
     */
    public volatile boolean isGoogleTvStreamer;
    /**
     * Key codes already reported as unmapped, so each one is posted to the page only once per
     * activity.
     */
    public final HashSet unmappedKeys;
    /**
     * Request code that onActivityResult matches against before reading speech results.
     */
    public final short speechRequestCode;
    /**
     * Cached thread pool backing awaitOnExecutor, separate from the serial ioExecutor used for VLC
     * commands.
     */
    public final ExecutorService castExecutor;
    public String lastPosture;
    /**
     * Registered with the fold tracker in onStart and removed in onStop, using the same instance
     * as the map key.
     */
    public final PostureDispatcher foldListener;
    public volatile boolean playing;
    public volatile long bufferedMs;
    public volatile boolean builtWithAudioCompat;
    public volatile String playerKind = "player";
    public volatile long lastCueAt;

    public MainActivity() {
        bandwidthMeterHolder = new SynchronizedLazy(new ActionCallback(this, (byte) 0));
        lifecycleGuard = new ReleaseGate();
        ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 0));
        // Initial close reason until recordClose overwrites it.
        closeReason = "idle";
        builtForLive = true;
        audioTrackInfo = "";
        audioInfo = "";
        sessionLog = new SynchronizedLazy(new ActionCallback(this, (byte) 1));
        renderedFrames = -1;
        droppedFrames = -1;
        // Starts as an empty track list in the same JSON shape that sendTrackList writes.
        trackJson = "{\"audio\":[],\"text\":[]}";
        audioList = new ArrayList<>();
        subtitleList = new ArrayList<>();
        activeLayer = "player";
        layerState = -2;
        cueTimes = new ArrayDeque<>();
        pendingSubtexts = new LinkedHashMap<>();
        retryTask = new MainActivityTask(this, (byte) 0);
        mainHandler = new Handler(Looper.getMainLooper());
        InactivityTimer timer = new InactivityTimer();
        // -4611686018427387904 is -2^62.
        timer.lastEventAt = -4611686018427387904L;
        heapInfoThrottle = timer;
        SeekTracker plan = new SeekTracker();
        // All seek timestamps start at -1 (unset). The 10 s timeout is replaced by startSeek with
        // the caller's value, which is at least 1000 ms.
        plan.lastPollAt = -1L;
        plan.lastMoveAt = -1L;
        plan.stallAt = -1L;
        plan.deadlineAt = -1L;
        plan.timeoutMs = 10000L;
        seekPlan = plan;
        seekLog = new SeekLog();
        bytesRead = new AtomicLong(0L);
        statsPoller = new StatsPoller(this);
        pixelAspect = 1.0F;
        licenseKey = "";
        scaleMode = "fit";
        versionHolder = new SynchronizedLazy(new ActionCallback(this, (byte) 2));
        userAgentHolder = new SynchronizedLazy(new ActionCallback(this, (byte) 3));
        voiceHolder = new SynchronizedLazy(new CurveParamsFactory(this, (byte) 0));
        pendingTitle = "";
        pendingSubtitle = "";
        isGoogleTvStreamer = StringUtils.matches(Build.MODEL, "Google TV Streamer", true);
        unmappedKeys = new HashSet<>();
        // Fixed request code; onActivityResult ignores results for any other code.
        speechRequestCode = 7301;
        castExecutor = Executors.newCachedThreadPool(new NamedThreadFactory((byte) 1));
        lastPosture = "";
        foldListener = new PostureDispatcher(this, (byte) 0);
    }

    public static String sha256Hex(byte[] bytes) throws IOException, NoSuchAlgorithmException {
        // Hashes the bytes with SHA-256. ArrayUtil.joinToString then turns the 32 digest bytes
        // into a string through MultiplexFunction. deviceId and keyFingerprint keep the first 24
        // characters of that string.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
        return ArrayUtil.joinToString(digest, new MultiplexFunction((byte) 1));
    }

    public static final void maybeStartPlayback(BooleanHolder surfaceReady, BooleanHolder mediaReady,
                                                BooleanHolder started, MainActivity activity, MediaPlayer player) {
        // Starts playback once both readiness flags are set. It also requires that this player is
        // still the activity's current VLC player, VLC mode is on and the activity is not being
        // destroyed, so callbacks from a replaced player do nothing.
        if (surfaceReady.value && mediaReady.value && !started.value && activity.vlcPlayer == player
                && activity.usingVlc && !activity.destroying) {
            // The flag is set before submitting, so a second ready callback cannot start playback
            // twice.
            started.value = true;
            // Submitted to the serial ioExecutor, so the play call runs after any VLC commands
            // already queued.
            activity.ioExecutor.execute(new DelayedPlayTask(activity, player, (byte) 1));
        }
    }

    public static final void onVlcReady(MainActivity activity, MediaPlayer player) {
        // Ignores readiness from a player that has since been replaced or from a switch back to
        // ExoPlayer.
        if (activity.vlcPlayer == player && activity.usingVlc) {
            // Cleared first because layoutVideo and applyScale both return early while it is set.
            // Replaying the crop before clearing it would only defer it again.
            activity.layoutPending = false;
            double[] crop = activity.pendingCrop;
            if (crop != null) {
                activity.pendingCrop = null;
                activity.layoutVideo(crop[0], crop[1], crop[2], crop[3]);
            }
            activity.applyScale();
            activity.applyRefreshRate();
            activity.sendTrackList();
        }
    }

    /**
     * The caller must pass a non-null language. Only "fr" selects French; anything else gets
     * English.
     */
    public static Intent createSpeechIntent(String language) {
        boolean french = language.equals("fr");
        Locale locale = Locale.getDefault();
        // The device locale's own tag is kept when its language matches. With "fr" and a device
        // locale of fr-FR the tag is "fr-FR", while with en-US it falls back to "fr-CA".
        String tag = (french ? "fr" : "en").equals(locale.getLanguage()) ? locale.toLanguageTag()
                : french ? "fr-CA" : "en-US";
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, tag)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, french ? "Rechercher dans Nova" : "Search Nova")
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    }

    public static void postEvent(MainActivity activity, String type) {
        // The page receives just {"t": type}, because postToWeb adds the type field to the empty
        // object.
        activity.postToWeb(type, new JSONObject());
    }

    public static KeyStore loadKeyStore() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore provider must be loaded, with a null parameter, before entries can
        // be read.
        store.load(null);
        return store;
    }

    public static String languageName(String code) {
        // Null, empty or "und" codes give an empty name. Otherwise "de" gives "German", always in
        // English, and any exception returns the code unchanged.
        if (code != null && code.length() != 0 && !code.equals("und")) {
            try {
                return new Locale(code).getDisplayLanguage(Locale.ENGLISH);
            } catch (Exception ignored) {
                return code;
            }
        }
        return "";
    }

    // wraps an unsigned big-endian value as a DER INTEGER
    public static final byte[] encodeDerInteger(byte[] bytes) {
        // Leading zero bytes are skipped, but at least one byte is always kept. A 0x00 is
        // prepended when the top bit is set so the value stays positive. For {0x00, 0x81}: trimmed
        // to {0x81}, padded to {0x00, 0x81}, output {0x02, 0x02, 0x00, 0x81}. The single length
        // byte assumes at most 127 content bytes, which the 32-byte halves used by hasValidLicense
        // meet.
        int start = 0;
        while (start < bytes.length - 1 && bytes[start] == 0) start++;
        byte[] trimmed = ArrayUtil.copyOfRange(bytes, start, bytes.length);
        if (trimmed[0] < 0) trimmed = ArrayUtil.concat(new byte[]{0}, trimmed);
        return ArrayUtil.concat(new byte[]{2, (byte) trimmed.length}, trimmed);
    }

    public final void releasePlayer(BackendProvider callback) {
        MediaPlayer player = vlcPlayer;
        // With no VLC player and no stop in flight, the outputs are switched back to the ExoPlayer
        // views at once. The texture is visible unless the direct surface is in use, and the
        // direct surface is shown only in direct mode.
        if (player == null && !lifecycleGuard.busy) {
            usingVlc = false;
            layoutPending = false;
            View layout = vlcLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            textureView.setVisibility(isDirect ? View.INVISIBLE : View.VISIBLE);
            directSurface.setVisibility(isDirect ? View.VISIBLE : View.GONE);
        }
        StopPlaybackAction stopAction = player == null ? null : new StopPlaybackAction(this, player);
        ReleaseGate gate = lifecycleGuard;
        ReleaseFailureReporter onDone = new ReleaseFailureReporter(this, (byte) 0);
        // The latest caller's callback replaces any earlier pending one, so only the last caller
        // of an overlapping release is kept.
        gate.pending = callback;
        // A stop is already running, and it will use the pending callback just stored.
        if (gate.busy) {
            return;
        }
        // An error recorded by the gate is reported through ReleaseFailureReporter, and the
        // callback is dropped.
        Throwable error = gate.error;
        if (error != null) {
            gate.pending = null;
            onDone.invoke(error);
            return;
        }
        // No player to stop, so the gate completes immediately without marking itself busy.
        if (stopAction == null) {
            gate.finish();
            return;
        }
        // Marked busy before stopping, so calls made during the stop take the early return above.
        gate.busy = true;
        CompletionCallback completion = new CompletionCallback(new BooleanHolder(), gate, onDone);
        try {
            stopAction.invoke(completion);
        } catch (Throwable e) {
            completion.invoke(e);
        }
    }

    public final void sendUpdateStatus(String id, String stage, String message) {
        try {
            // Sends {"t":"update","id","stage","msg"}. The checked JSONException from put is
            // rethrown unchecked by rethrow.
            postToWeb("update", new JSONObject().put("id", id).put("stage", stage).put("msg", message));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void setDirectLayer(boolean direct) {
        try {
            // Layer changes are skipped while a VLC stop is in flight or VLC is playing, because
            // VLC renders into its own layout.
            if (lifecycleGuard.busy || usingVlc) return;
            // Same layer as now: only the refresh-rate choice is re-evaluated, since it depends on
            // isDirect.
            if (direct == isDirect) {
                applyRefreshRate();
                return;
            }
            isDirect = direct;
            postToWeb("layer", new JSONObject().put("direct", direct));
            mainHandler.post(new MainActivityTask(this, (byte) 2));
            Player player = exoPlayer;
            // crossfade only when the player already shows a frame
            boolean crossfade = player != null && firstFrameShown
                    && (player.getPlaybackState() == Player.STATE_READY
                    || player.getPlaybackState() == Player.STATE_BUFFERING);
            // Any pending swap from an earlier switch is cancelled so it cannot hide the output
            // chosen now.
            if (hideVideoTask != null) mainHandler.removeCallbacks(hideVideoTask);
            hideVideoTask = null;
            try {
                if (direct) {
                    directSurface.setVisibility(View.VISIBLE);
                    if (crossfade) {
                        // The texture view still holds the last frame. Bringing it to front keeps
                        // it over the direct surface until finishLayerSwap hides it.
                        videoBox.bringChildToFront(textureView);
                    }
                    if (player != null) player.setVideoSurfaceView(directSurface);
                    if (!crossfade) textureView.setVisibility(View.INVISIBLE);
                } else {
                    textureView.setVisibility(View.VISIBLE);
                    // The texture is made transparent so the direct surface underneath stays
                    // visible until finishLayerSwap restores alpha.
                    if (crossfade) textureView.setAlpha(0.0F);
                    if (player != null) player.setVideoTextureView(textureView);
                    if (!crossfade) directSurface.setVisibility(View.GONE);
                }
                if (crossfade) {
                    hideVideoTask = new MainActivityTask(this, (byte) 3);
                    // After 3 s the delayed task is due. finishLayerSwap is where the old output
                    // is hidden and alpha is restored.
                    mainHandler.postDelayed(hideVideoTask, 3000L);
                }
            } catch (Exception ignored) {
                // fall back to the texture view
                isDirect = false;
                hideVideoTask = null;
                textureView.setAlpha(1.0F);
                textureView.setVisibility(View.VISIBLE);
                directSurface.setVisibility(View.GONE);
                if (player != null) {
                    try {
                        player.setVideoTextureView(textureView);
                    } catch (Exception ignored2) {
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void runOnPlayer(Invoker action) {
        // The player is captured now, so the queued task works on the player that was current when
        // it was submitted.
        MediaPlayer player = vlcPlayer;
        // Nothing is queued without a VLC player or once the executor has been shut down.
        if (player == null || ioExecutor.isShutdown()) {
            return;
        }
        ioExecutor.execute(new ReleasePlayerTask(this, player, action));
    }

    public final void fillPlaybackStats(JSONObject stats) throws JSONException {
        MediaPlayer player = vlcPlayer;
        if (player == null) return;
        // "buffering" and "ended" come from playbackState; any other state is decided by the VLC
        // player's isPlaying.
        stats.put("state", playbackState == Player.STATE_BUFFERING ? "buffering" : playbackState == Player.STATE_ENDED ? "ended"
                : player.isPlaying() ? "playing" : "paused");
        IMedia.VideoTrack video = player.getCurrentVideoTrack();
        if (video != null) {
            // Parts are joined with a middle dot. A rate of 30000/1001 gives "29.97 fps", and the
            // fps part is left out when the denominator is 0 or less.
            stats.put("video", video.codec + " \u00b7 " + video.width + "x" + video.height
                    + (video.frameRateDen > 0
                    ? " \u00b7 " + String.format("%.2f", (double) video.frameRateNum / video.frameRateDen) + " fps"
                    : ""));
        }
        IMedia media = player.getMedia();
        if (media != null) {
            try {
                IMedia.Stats mediaStats = media.getStats();
                stats.put("frames", mediaStats == null ? "VLC statistics unavailable"
                        : "shown " + mediaStats.displayedPictures + " \u00b7 lost " + mediaStats.lostPictures
                        + " \u00b7 decoded " + mediaStats.decodedVideo);
                int count = media.getTrackCount();
                for (int i = 0; i < count; i++) {
                    IMedia.Track track = media.getTrack(i);
                    // Only the track whose id equals the selected audio track is described. If
                    // several matched, the last one written would win.
                    if (track instanceof IMedia.AudioTrack
                            && ((IMedia.AudioTrack) track).id == player.getAudioTrack()) {
                        IMedia.AudioTrack audio = (IMedia.AudioTrack) track;
                        stats.put("audio", audio.codec + " \u00b7 " + audio.channels + " ch \u00b7 "
                                + audio.rate + " Hz");
                    }
                }
            } finally {
                // Released in finally, so the media handle is let go even if reading stats or
                // tracks throws.
                media.release();
            }
        }
    }

    /**
     * Only rebuilds trackJson from the VLC player; nothing is posted to the page here.
     */
    public final void sendTrackList() {
        MediaPlayer player = vlcPlayer;
        if (player == null) return;
        try {
            JSONArray audioTracks = new JSONArray();
            JSONArray textTracks = new JSONArray();
            MediaPlayer.TrackDescription[] audio = player.getAudioTracks();
            if (audio != null) {
                for (MediaPlayer.TrackDescription track : audio) {
                    // Negative ids are skipped. "i" is the position among kept tracks, not the VLC
                    // id: ids -1, 1 and 3 give i 0 for id 1 and i 1 for id 3.
                    if (track.id < 0) continue;
                    audioTracks.put(new JSONObject()
                            .put("i", audioTracks.length())
                            .put("id", track.id)
                            .put("name", track.name == null ? "Track" : track.name)
                            .put("sel", track.id == player.getAudioTrack())
                            .put("lang", ""));
                }
            }
            MediaPlayer.TrackDescription[] subtitles = player.getSpuTracks();
            if (subtitles != null) {
                for (MediaPlayer.TrackDescription track : subtitles) {
                    if (track.id < 0) continue;
                    textTracks.put(new JSONObject()
                            .put("i", textTracks.length())
                            .put("id", track.id)
                            .put("name", track.name == null ? "Subtitles" : track.name)
                            .put("sel", track.id == player.getSpuTrack())
                            .put("forced", false)
                            .put("lang", ""));
                }
            }
            // Any failure leaves the previous trackJson in place.
            trackJson = new JSONObject().put("audio", audioTracks).put("text", textTracks).toString();
        } catch (Throwable ignored) {
        }
    }

    public final void sendVoiceResult(String text) {
        String argument;
        // Empty text reaches the page as JavaScript null.
        if (text.length() == 0) {
            argument = "null";
        } else {
            // U+2028 and U+2029 are turned into spaces before quoting, because they act as line
            // terminators inside JavaScript source.
            argument = JSONObject.quote(text.replace('\u2028', ' ').replace('\u2029', ' '));
        }
        // Once destroying is set the WebView is about to be destroyed, so nothing is evaluated.
        if (destroying) return;
        webView.evaluateJavascript("window.novaVoice && window.novaVoice(" + argument + ");", null);
    }

    public final Object awaitOnExecutor(long timeoutMs, BackendProvider task) {
        // After one timeout every later call returns null at once, so a stuck task cannot add
        // another wait of up to timeoutMs.
        if (trackListTimedOut) return null;
        Future future = castExecutor.submit(new CallableAdapter(task));
        try {
            // Blocks the calling thread up to timeoutMs. Exceptions other than a timeout also give
            // null but leave the latch unset.
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException timeout) {
            trackListTimedOut = true;
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public final void applyRefreshRate() {
        // Display.Mode needs API 23, and nothing changes while a VLC stop is in flight.
        if (lifecycleGuard.busy || Build.VERSION.SDK_INT < 23) {
            return;
        }
        try {
            Display display = getWindowManager().getDefaultDisplay();
            // The frame rate comes only from the ExoPlayer video format. On the VLC path fps stays
            // -1, so any preferred mode is cleared.
            float fps = -1.0F;
            if (!usingVlc) {
                ExoPlayer player = exoPlayer;
                if (player != null) {
                    Format format = player.getVideoFormat();
                    if (format != null) {
                        fps = format.frameRate;
                    }
                }
            }
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // A mode is matched only with display modes available, direct surface output and a
            // real frame rate above 1.
            if (hasDisplayModes && isDirect && fps > 1.0F) {
                Display.Mode current = display.getMode();
                Display.Mode best = null;
                float bestError = 1.0F;
                for (Display.Mode mode : display.getSupportedModes()) {
                    // Only modes at the current physical resolution are candidates, so matching
                    // never changes resolution.
                    if (mode.getPhysicalWidth() != current.getPhysicalWidth()
                            || mode.getPhysicalHeight() != current.getPhysicalHeight()) {
                        continue;
                    }
                    float ratio = mode.getRefreshRate() / fps;
                    // Only refresh rates of about 1x or 2x the frame rate are considered. At
                    // 23.976 fps, 60 Hz gives ratio 2.50, which rounds to 3 and is skipped; 24 Hz
                    // gives 1.001 (error 0.001) and 48 Hz gives 2.002 (error 0.002), so 24 Hz
                    // wins.
                    int multiple = Math.round(ratio);
                    if (multiple < 1 || multiple > 2) {
                        continue;
                    }
                    // ties go to the lower refresh rate
                    float error = Math.abs(ratio - multiple);
                    // Errors within 0.001 of each other count as a tie. At 25 fps both 25 Hz and
                    // 50 Hz have error 0, so 25 Hz is kept.
                    if (error < bestError
                            || (Math.abs(error - bestError) < 0.001F && best != null
                            && mode.getRefreshRate() < best.getRefreshRate())) {
                        bestError = error;
                        best = mode;
                    }
                }
                // The mode is applied only when it is within 0.01 of an exact multiple, not
                // already preferred, and its refresh rate differs from the current one by more
                // than 0.01 Hz. The page is notified only when the mode actually changes.
                if (best != null && !(bestError > 0.01F)
                        && attributes.preferredDisplayModeId != best.getModeId()
                        && Math.abs(current.getRefreshRate() - best.getRefreshRate()) > 0.01F) {
                    DisplayModes.setPreferredModeId(attributes, best.getModeId());
                    getWindow().setAttributes(attributes);
                    postToWeb("afr", new JSONObject().put("on", true)
                            .put("hz", best.getRefreshRate())
                            .put("fps", fps));
                }
                // In the matching branch an earlier preference is kept even when no better mode is
                // found, because this returns before the clearing step.
                return;
            }
            // A preferred id of 0 means no preference, so the page gets {"on":false} only when one
            // was set before.
            if (attributes.preferredDisplayModeId != 0) {
                DisplayModes.clearPreferredModeId(attributes);
                getWindow().setAttributes(attributes);
                postToWeb("afr", new JSONObject().put("on", false));
            }
        } catch (Throwable ignored) {
        }
    }

    public final void startSeek(long timeoutMs, double seconds) {
        // Seconds are truncated to whole milliseconds: 12.3456 s becomes 12345 ms.
        long targetMs = (long) (seconds * 1000.0);
        // Seekability and seek tracking apply only once the player is ready. Before that the seek
        // command is still issued below without tracking.
        if (playerReady) {
            boolean seekable;
            try {
                if (usingVlc) {
                    MediaPlayer player = vlcPlayer;
                    seekable = player != null ? player.isSeekable() : true;
                } else {
                    Player player = exoPlayer;
                    seekable = player != null ? player.isCurrentMediaItemSeekable() : true;
                }
            } catch (Throwable e) {
                // If the check throws, the media is treated as seekable, as it is when no player
                // exists.
                seekable = true;
            }
            if (!seekable) {
                sendSeekResult("refused", false);
                return;
            }
            long now = SystemClock.elapsedRealtime();
            SeekLog log = seekLog;
            SeekTracker plan = seekPlan;
            // While a seek is active, the next one starts from that seek's target, so chained
            // seeks measure from the last requested position.
            long from = plan.active ? plan.positionMs : lastTimeMs;
            log.pending = true;
            log.reported = false;
            log.fromMs = Math.max(0L, from);
            log.toMs = Math.max(0L, targetMs);
            log.startedAt = now;
            // originMs is set only on the first seek of a chain, so it keeps the position from
            // before the whole chain.
            if (!plan.active) {
                plan.originMs = plan.positionMs;
            }
            // The timeout is at least 1000 ms, whatever the caller passes.
            plan.timeoutMs = Math.max(1000L, timeoutMs);
            plan.active = true;
            long target = plan.targetMs = Math.max(0L, targetMs);
            plan.stalledMs = 0L;
            plan.movedMs = 0L;
            plan.deadlineAt = -1L;
            plan.positionMs = target;
            // Frame and byte counters are captured at seek start.
            seekFrameBase = usingVlc ? vlcFrameCount : renderedFrames;
            seekFrameCounterBase = bytesRead.get();
            seekDone = false;
            seekFailed = false;
        }
        if (usingVlc) {
            // The VLC seek is queued on ioExecutor behind earlier commands. The ExoPlayer seek
            // runs on the calling thread.
            runOnPlayer(new SeekToAction(targetMs));
        } else {
            Player player = exoPlayer;
            if (player != null) {
                player.seekTo(targetMs);
            }
        }
    }

    public final void postToWeb(String type, JSONObject payload) {
        try {
            // The payload object is modified in place to carry "t". The `window.__novaNative &&`
            // guard lets the script do nothing when the page has not defined the handler.
            String script = "window.__novaNative && window.__novaNative(" + payload.put("t", type) + ");";
            // Evaluation is moved to the UI thread, so callers on any thread, such as executor
            // tasks, can post.
            runOnUiThread(new PageRequestTask(this, script, (byte) 0));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int keyCode = event.getKeyCode();
            boolean repeat = false;
            // key codes as the web UI expects them
            int webKey;
            // For example BACK becomes 461 and DPAD_CENTER, ENTER and NUMPAD_ENTER all become 13.
            // Voice and search keys map to 2084 only when voice search is enabled, otherwise they
            // count as unmapped.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    webKey = 461;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    webKey = 13;
                    break;
                case KeyEvent.KEYCODE_VOICE_ASSIST:
                case KeyEvent.KEYCODE_SEARCH:
                    webKey = voiceSearchEnabled ? 2084 : 0;
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    webKey = 412;
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    webKey = 417;
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    webKey = 33;
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    webKey = 34;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    webKey = 415;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    webKey = 19;
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    webKey = 413;
                    break;
                case KeyEvent.KEYCODE_INFO:
                    webKey = 457;
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    webKey = 403;
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    webKey = 404;
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    webKey = 405;
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    webKey = 406;
                    break;
                default:
                    webKey = 0;
                    break;
            }
            // Unmapped keys, including the D-pad arrows, go to the normal dispatch so the WebView
            // handles them itself.
            if (webKey == 0) {
                int code = event.getKeyCode();
                // report each unknown key once, skipping navigation, text, volume and system keys
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() <= 0 && (19 > code || code >= 23)
                        && (7 > code || code >= 17) && (29 > code || code >= 55)
                        && (55 > code || code >= 78) && (144 > code || code >= 164)
                        && (111 > code || code >= 125) && code != 3 && code != 26 && code != 24
                        && code != 25 && code != 164 && code != 91 && code != 81 && code != 17
                        && code != 18 && code != 0 && unmappedKeys.add(code)) {
                    postToWeb("keyunmapped", new JSONObject().put("code", code)
                            .put("name", KeyEvent.keyCodeToString(code)));
                }
                return super.dispatchKeyEvent(event);
            }
            // Events that are neither down nor up are consumed without being dispatched.
            int action = event.getAction();
            String type;
            if (action == KeyEvent.ACTION_DOWN) {
                type = "keydown";
            } else if (action == KeyEvent.ACTION_UP) {
                type = "keyup";
            } else {
                return true;
            }
            // Only key-down events with a repeat count above 0 are marked repeat; key-up events
            // never are.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0) {
                repeat = true;
            }
            // The mapped code is sent as both keyCode and which on a bubbling KeyboardEvent on the
            // document, and the event is consumed natively.
            webView.evaluateJavascript("document.dispatchEvent(new KeyboardEvent('" + type + "',{keyCode:" + webKey
                    + ",which:" + webKey + ",bubbles:true,repeat:" + repeat + "}));", null);
            return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void finishLayerSwap() {
        // Runs as the end of a crossfade or on its own; cancelling the pending task keeps it from
        // running again afterwards.
        if (hideVideoTask != null) {
            mainHandler.removeCallbacks(hideVideoTask);
        }
        hideVideoTask = null;
        if (isDirect) {
            // The texture view is made INVISIBLE rather than GONE, so its layout is kept for a
            // later switch back.
            textureView.setVisibility(View.INVISIBLE);
            return;
        }
        directSurface.setVisibility(View.GONE);
        // Alpha is restored only once a frame has been shown, so a texture made transparent during
        // a crossfade stays hidden until then.
        if (firstFrameShown) {
            textureView.setAlpha(1.0F);
        }
    }

    public final void applyScale() {
        // Skipped while a VLC stop is in flight or VLC layout is pending; onVlcReady calls it
        // again afterwards.
        if (lifecycleGuard.busy || layoutPending) return;
        if (usingVlc) {
            MediaPlayer player = vlcPlayer;
            if (player != null) {
                String mode = scaleMode;
                // VLC does its own scaling: "fill" maps to SURFACE_FILL, "zoom" to
                // SURFACE_FIT_SCREEN and anything else to SURFACE_BEST_FIT.
                player.setVideoScale("fill".equals(mode) ? MediaPlayer.ScaleType.SURFACE_FILL
                        : "zoom".equals(mode) ? MediaPlayer.ScaleType.SURFACE_FIT_SCREEN
                        : MediaPlayer.ScaleType.SURFACE_BEST_FIT);
            }
            return;
        }
        ViewGroup.LayoutParams boxParams = videoBox.getLayoutParams();
        if (boxParams == null) return;
        int width = boxParams.width;
        int height = boxParams.height;
        // Needs a sized box and known video size. A box set to MATCH_PARENT has width -1 and falls
        // through to full-size outputs.
        if (width > 0 && height > 0 && videoPixelWidth > 0 && videoPixelHeight > 0) {
            // For 1440x1080 video with square pixels, aspect is 1.333.
            float aspect = videoPixelWidth * pixelAspect / videoPixelHeight;
            String mode = scaleMode;
            if (!"fill".equals(mode)) {
                float boxWidth = width;
                float boxHeight = height;
                if ("zoom".equals(mode)) {
                    // Zoom covers the box and lets the centered view overflow. In a 1920x1080 box,
                    // 1920/1080 is 1.778, which is above 1.333, so height becomes 1920/1.333 =
                    // 1440 and width stays 1920.
                    if (boxWidth / boxHeight > aspect) {
                        height = (int) (boxWidth / aspect);
                    } else {
                        width = (int) (boxHeight * aspect);
                    }
                } else {
                    // Fit keeps the whole picture inside the box. In the same 1920x1080 box, width
                    // becomes 1080*1.333 = 1440 and height stays 1080. In "fill" mode the box size
                    // is used as is, which stretches the picture.
                    if (!(boxWidth / boxHeight > aspect)) {
                        height = (int) (boxWidth / aspect);
                    } else {
                        width = (int) (boxHeight * aspect);
                    }
                }
            }
            textureView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            directSurface.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            return;
        }
        // With any size unknown, both outputs fill the box.
        textureView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        directSurface.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    public final String appVersion() {
        return (String) versionHolder.getValue();
    }

    public final SessionState voiceSession() {
        return (SessionState) voiceHolder.getValue();
    }

    public final File forcedWrapFile() {
        return new File(getFilesDir(), "wrap.forced");
    }

    public final void handleInstallStatus(Intent intent) {
        // Only the custom install-status action is handled; other intents, or a null one, are
        // ignored.
        if (!"dev.syralix.player.INSTALL_STATUS".equals(intent != null ? intent.getAction() : null)) {
            return;
        }
        // A missing status extra counts as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String id = intent.getStringExtra("id");
        if (id == null) {
            id = "";
        }
        // Success is only logged. Aborts are reported as "cancelled", and other failures carry the
        // installer's message or "status N".
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
            if (status != PackageInstaller.STATUS_SUCCESS) {
                String message;
                if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
                    message = "cancelled";
                } else {
                    message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                    if (message == null) {
                        message = "status " + status;
                    }
                }
                sendUpdateStatus(id, "error", message);
                return;
            }
            Log.i("NovaUpdate", "update installed, Nova reopened");
            return;
        }
        // From API 33 the confirmation intent is read through IntentExtras; older versions use the
        // untyped getParcelableExtra.
        Intent confirm = (Intent) (Build.VERSION.SDK_INT >= 33 ? IntentExtras.getIntentExtra(intent)
                : intent.getParcelableExtra(Intent.EXTRA_INTENT));
        // The confirmation intent is resolved here, and the package that handles it must be a
        // system app.
        ComponentName target = confirm != null ? confirm.resolveActivity(getPackageManager()) : null;
        boolean systemInstaller = false;
        if (target != null) {
            try {
                systemInstaller = (getPackageManager().getApplicationInfo(target.getPackageName(), 0).flags
                        & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (Exception ignored) {
                systemInstaller = false;
            }
        }
        // A confirmation that is missing, does not resolve, or does not resolve to a system app is
        // logged and never started.
        if (confirm == null || target == null || !systemInstaller) {
            Log.w("NovaUpdate", "install confirmation refused: not the system installer");
            return;
        }
        // never pass on URI grants to the confirmation screen
        confirm.setFlags(confirm.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        // Clearing the selector and pinning the component to the package checked above keeps the
        // started activity the same as the one verified.
        confirm.setSelector(null);
        confirm.setComponent(target);
        try {
            startActivity(confirm);
        } catch (Exception e) {
            String message = e.getMessage();
            sendUpdateStatus(id, "error", message == null ? "failed" : message);
        }
    }

    public final boolean isTvDevice() {
        Object service = getSystemService(Context.UI_MODE_SERVICE);
        UiModeManager manager = service instanceof UiModeManager ? (UiModeManager) service : null;
        // A television UI mode is enough.
        if (manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        PackageManager packageManager = getPackageManager();
        // Failing that, a leanback feature, a vendor TV hardware feature, or no touchscreen at all
        // also counts as a TV.
        return packageManager.hasSystemFeature("android.software.leanback")
                || packageManager.hasSystemFeature("android.software.leanback_only")
                || packageManager.hasSystemFeature("amazon.hardware.fire_tv")
                || !packageManager.hasSystemFeature("android.hardware.touchscreen");
    }

    public final boolean hasValidLicense() {
        // Reads the token from the "nova" preferences under "lt"; a missing token means no
        // license.
        String token = getSharedPreferences("nova", 0).getString("lt", null);
        if (token == null) {
            return false;
        }
        // Verification runs only when the token string changes. The result is cached in
        // licenseValidFlag, licenseKey and licenseExpiry, which are reset first so a failed check
        // leaves nothing valid.
        if (!token.equals(lastLicenseToken)) {
            lastLicenseToken = token;
            licenseValidFlag = false;
            String keyId = "";
            licenseKey = "";
            licenseExpiry = 0L;
            try {
                // The token is "payload.signature", both base64url without padding. A token
                // without a second part throws and ends up invalid.
                List parts = StringUtils.split(token, new String[]{"."});
                String payload = (String) parts.get(0);
                byte[] rawSignature = Base64.decode((String) parts.get(1),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                // Embedded X.509-encoded EC public key used to verify the token signature.
                byte[] keyBytes = Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEQ4N3ApJPabpwMTiyOZEPAdC+7csz0LjjQD5vChoczTr1uHG4PwRAChyf25eQ+KajOK2ZOgBnLnNF5PSDZVJD0A==",
                        Base64.DEFAULT);
                PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
                Signature verifier = Signature.getInstance("SHA256withECDSA");
                verifier.initVerify(key);
                Charset utf8 = Charsets.UTF_8;
                // The signature covers the payload's base64 text as sent, not the decoded JSON.
                verifier.update(payload.getBytes(utf8));
                // Only a 64-byte r||s signature is checked. Any other length leaves the token
                // invalid.
                if (rawSignature.length == 64) {
                    // the token carries r||s; the verifier wants a DER sequence
                    byte[] r = encodeDerInteger(ArrayUtil.copyOfRange(rawSignature, 0, 32));
                    byte[] s = encodeDerInteger(ArrayUtil.copyOfRange(rawSignature, 32, 64));
                    // Builds SEQUENCE (tag 48) with a one-byte length. For example, r padded to 33
                    // bytes plus a 2-byte header is 35, s is 32+2=34, and the length byte is 69.
                    if (verifier.verify(ArrayUtil.concat(ArrayUtil.concat(new byte[]{48, (byte) (r.length + s.length)}, r), s))) {
                        byte[] decoded = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                        JSONObject claims = new JSONObject(new String(decoded, utf8));
                        try {
                            // A missing key fingerprint leaves keyId empty, which the check below
                            // rejects.
                            keyId = keyFingerprint();
                        } catch (Exception ignored) {
                        }
                        // Claim "d" must equal this install's deviceId and "i" must equal the
                        // non-empty key fingerprint. Then "k" becomes licenseKey and "e" the
                        // expiry.
                        if (claims.optString("d").equals(deviceId()) && keyId.length() > 0
                                && claims.optString("i").equals(keyId)) {
                            licenseValidFlag = true;
                            licenseKey = claims.optString("k");
                            licenseExpiry = claims.optLong("e");
                        }
                    }
                }
            } catch (Exception e) {
                licenseValidFlag = false;
            }
        }
        // Expiry is checked on every call, so a cached valid token expires without
        // re-verification. A missing "e" reads as 0 and the token is never valid.
        return licenseValidFlag && System.currentTimeMillis() < licenseExpiry;
    }

    public final void sendHeapInfo(String reason) {
        try {
            Runtime runtime = Runtime.getRuntime();
            JSONObject heap = new JSONObject()
                    .put("used", runtime.totalMemory() - runtime.freeMemory() >> 20)
                    .put("max", runtime.maxMemory() >> 20)
                    .put("native", Debug.getNativeHeapAllocatedSize() >> 20)
                    .put("players", playerCount)
                    .put("screens", screenCount)
                    .put("why", reason);
            // The standard and large memory classes are sent only in the first report of each
            // activity.
            if (!memoryLogged) {
                memoryLogged = true;
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                heap.put("std", manager.getMemoryClass()).put("large", manager.getLargeMemoryClass());
            }
            postToWeb("heap", heap);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the speech request are handled.
        if (requestCode != speechRequestCode) {
            return;
        }
        String spoken = null;
        // Only the first recognition result is used, trimmed. A cancel or empty result becomes "",
        // which sendVoiceResult turns into JavaScript null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null) {
                spoken = (String) ListUtils.firstOrNull(results);
            }
        }
        String text;
        if (spoken == null || (text = StringUtils.trim(spoken).toString()) == null) {
            text = "";
        }
        // Held until onResume, which runs after this callback, delivers it.
        pendingVoiceText = text;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Context applicationContext = getApplicationContext();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            // The previous default handler is passed to CrashHandler rather than replaced
            // outright.
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(applicationContext, previous));
        }
        screenCount++;
        super.onCreate(bundle);
        setRequestedOrientation(isTvDevice() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        mainHandler.post(statsPoller);
        instance = this;
        Intent intent = getIntent();
        // At launch only a pending-user-action status is routed. Other statuses arriving through
        // onNewIntent are handled in full there.
        if ("dev.syralix.player.INSTALL_STATUS".equals(intent != null ? intent.getAction() : null)
                && getIntent().getIntExtra(PackageInstaller.EXTRA_STATUS, -1) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            handleInstallStatus(getIntent());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The video box is added before the WebView, so the transparent page draws over the video.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.parseColor("#080A0F"));
        videoBox = new FrameLayout(this);
        videoBox.setBackgroundColor(Color.BLACK);
        videoBox.setVisibility(View.GONE);
        textureView = new TextureView(this);
        videoBox.addView(textureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        directSurface = new SurfaceView(this);
        directSurface.setVisibility(View.GONE);
        videoBox.addView(directSurface, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        coverView = new View(this);
        coverView.setBackgroundColor(Color.BLACK);
        coverView.setVisibility(View.GONE);
        videoBox.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
        // The video box starts at 0x0 and GONE; layoutVideo gives it its size.
        rootLayout.addView(videoBox, new FrameLayout.LayoutParams(0, 0));
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        // Appends the app version from versionHolder to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " SyraLix/" + appVersion() + " SyraLix-Android/15");
        // Remote WebView debugging is on only for debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new NovaChromeClient());
        webView.addJavascriptInterface(new NovaBridge(this), "NovaAndroid");
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        rootLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(rootLayout);
        // The insets listener is installed only on non-TV devices on API 30 and above.
        if (!isTvDevice() && Build.VERSION.SDK_INT >= 30) {
            rootLayout.setOnApplyWindowInsetsListener(new InsetsListener(this));
        }
        webView.loadUrl("file:///android_asset/nova/index.html");
        webView.requestFocus();
    }

    @Override
    public final void onDestroy() {
        // Set first, so callbacks still queued, such as maybeStartPlayback and sendVoiceResult,
        // back off while teardown runs.
        destroying = true;
        mainHandler.removeCallbacks(statsPoller);
        SessionLogStore logStore = (SessionLogStore) sessionLog.getValue();
        try {
            // give the log store's queue up to 400 ms
            logStore.executor.submit(new DrainTask()).get(400L, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {
        }
        if (hideVideoTask != null) {
            mainHandler.removeCallbacks(hideVideoTask);
        }
        hideVideoTask = null;
        if (instance == this) {
            instance = null;
        }
        ExoPlayer player = exoPlayer;
        // The field is cleared before release so other code reading exoPlayer sees null rather
        // than a released player.
        exoPlayer = null;
        if (player != null) {
            player.release();
        }
        ExtendedRenderersFactory factory = renderersFactory;
        if (factory != null) {
            factory.releaseSinks();
        }
        renderersFactory = null;
        // VLC teardown goes through releasePlayer, so an in-flight stop is shared rather than
        // started twice.
        releasePlayer(new ActionCallback(this, (byte) 4));
        voiceSession();
        // The WebView is destroyed last among the views, after every path that posts scripts has
        // been stopped or flagged.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent sees this intent rather than the launch one.
        setIntent(intent);
        handleInstallStatus(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        activityPaused = true;
        // Dropping the pending callback means a release still in flight finishes without calling
        // back a paused activity.
        lifecycleGuard.pending = null;
        if (usingVlc) {
            // On the VLC path MultiplexFunction(0) is queued through runOnPlayer. ExoPlayer is
            // paused directly.
            runOnPlayer(new MultiplexFunction((byte) 0));
        } else {
            Player player = exoPlayer;
            if (player != null) {
                player.pause();
            }
        }
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        activityPaused = false;
        webView.onResume();
        // The page gets a "resume" event, then any voice result that arrived while the activity
        // was in the background.
        postEvent(this, "resume");
        String text = pendingVoiceText;
        if (text != null) {
            pendingVoiceText = null;
            sendVoiceResult(text);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            NotificationStyle tracker = foldTracker;
            // The fold tracker is built on first start and reused. Its listener map is guarded by
            // a ReentrantLock.
            if (tracker == null) {
                HeaderList windowInfo = WindowInfoProvider.obtain(this);
                NotificationStyle listeners = new NotificationStyle();
                listeners.first = new ReentrantLock();
                listeners.second = new LinkedHashMap<>();
                tracker = new NotificationStyle();
                tracker.first = windowInfo;
                tracker.second = listeners;
                foldTracker = tracker;
            }
            tracker.addListener(this, new ActivityExecutor(this, (byte) 1), foldListener);
        } catch (Throwable e) {
            Log.w("NovaFold", "no fold info: " + e.getMessage());
        }
    }

    @Override
    public final void onStop() {
        try {
            NotificationStyle tracker = foldTracker;
            if (tracker != null) {
                PostureDispatcher listener = foldListener;
                NotificationStyle listeners = (NotificationStyle) tracker.second;
                LinkedHashMap jobs = (LinkedHashMap) listeners.second;
                ReentrantLock lock = (ReentrantLock) listeners.first;
                // Under the lock, the listener's job is cancelled and its entry removed, so a
                // later onStart registers afresh.
                lock.lock();
                try {
                    ListenerJob job = (ListenerJob) jobs.get(listener);
                    if (job != null) {
                        job.cancel(null);
                    }
                    jobs.remove(listener);
                } finally {
                    lock.unlock();
                }
            }
        } catch (Throwable ignored) {
        }
        super.onStop();
    }

    public final String signatureHash() {
        try {
            android.content.pm.Signature signature = null;
            // API 28 and above read the first APK contents signer from SigningInfo; older versions
            // use the first entry of GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo != null) {
                    android.content.pm.Signature[] signers = signingInfo.getApkContentsSigners();
                    if (signers != null && signers.length != 0) {
                        signature = signers[0];
                    }
                }
            } else {
                android.content.pm.Signature[] signatures = getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null && signatures.length != 0) {
                    signature = signatures[0];
                }
            }
            if (signature != null) {
                return sha256Hex(signature.toByteArray());
            }
        } catch (Exception ignored) {
        }
        // Any failure, or no signature at all, gives an empty string.
        return "";
    }

    public final String deviceId() throws IOException, NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Hashes "<ANDROID_ID>:<package name>", using "none" when the id is null, then keeps the
        // first 24 characters behind an "and-" prefix.
        byte[] bytes = ((androidId == null ? "none" : androidId) + ":" + getPackageName()).getBytes(Charsets.UTF_8);
        return "and-".concat(sha256Hex(bytes).substring(0, 24));
    }

    public final String keyFingerprint() throws IOException, NoSuchAlgorithmException {
        // Waits up to 4 s for the certificate on castExecutor. A timeout latches
        // trackListTimedOut, so later calls go straight to the file fallback.
        Certificate certificate = (Certificate) awaitOnExecutor(4000L, new CurveParamsFactory(this, (byte) 1));
        if (certificate != null) {
            return sha256Hex(certificate.getPublicKey().getEncoded()).substring(0, 24);
        }
        // Falls back to hashing sign.pub from the app's files directory. Without it the
        // fingerprint is empty, which hasValidLicense rejects.
        File file = new File(getFilesDir(), "sign.pub");
        if (file.exists()) {
            return sha256Hex(ArrayChecks.readBytes(file)).substring(0, 24);
        }
        return "";
    }

    // positions are in a 1920-wide web coordinate space
    public final void layoutVideo(double x, double y, double width, double height) {
        // While a VLC stop is in flight or VLC layout is pending, only the latest request is
        // stored for onVlcReady to replay.
        if (lifecycleGuard.busy || layoutPending) {
            pendingCrop = new double[]{x, y, width, height};
            return;
        }
        View reference = webView.getWidth() > 0 ? webView : rootLayout;
        // With a 1280-wide WebView the scale is 0.6667, so a 1920x1080 request at 0,0 becomes a
        // 1280x720 box at 0,0.
        double scale = reference.getWidth() / 1920.0;
        int boxWidth = (int) (width * scale);
        int boxHeight = (int) (height * scale);
        // Negative sizes are clamped to 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(boxWidth < 0 ? 0 : boxWidth,
                boxHeight < 0 ? 0 : boxHeight);
        params.leftMargin = (int) (x * scale);
        params.topMargin = (int) (y * scale);
        videoBox.setLayoutParams(params);
        // The box counts as full screen when it is within 4 px of the root in both dimensions and
        // the root has been laid out.
        boolean fullScreen = params.width >= rootLayout.getWidth() - 4
                && params.height >= rootLayout.getHeight() - 4
                && rootLayout.getWidth() > 0;
        // Scale is applied after the layer choice, so both output views get the new box size.
        setDirectLayer(isGoogleTvStreamer || (preferDirect && fullScreen));
        applyScale();
    }

    public final void recordClose(String reason) {
        this.closeReason = reason;
        // Saves "HH:mm:ss · reason" under vlcClose in the nova_crash preferences, replacing the
        // previous entry; apply writes asynchronously.
        String line = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " \u00b7 " + reason;
        getSharedPreferences("nova_crash", Context.MODE_PRIVATE).edit().putString("vlcClose", line).apply();
        Log.i("NovaVlc", "close: ".concat(reason));
    }

    public final void sendSeekable(boolean yes) {
        try {
            // Posts only after the player is ready, and only once while seekableSent stays true.
            if (playerReady && !seekableSent) {
                seekableSent = true;
                postToWeb("seekable", new JSONObject().put("yes", yes));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean checkEndOfFilm() {
        if (!seekBlocked && playerReady) {
            SeekTracker plan = seekPlan;
            long duration = durationMs;
            // An active seek is abandoned when the duration is unknown or the target lies more
            // than 30 s before the end. With a 600000 ms duration, a 590000 ms target is kept (not
            // below 570000) and false is returned, while a 100000 ms target ends the seek.
            if (plan.active && (duration <= 0L || plan.targetMs < duration - 30000L)) {
                // Restores the tracker to its initial state, leaving timeoutMs as the last seek
                // set it.
                SeekTracker reset = seekPlan;
                reset.positionMs = 0L;
                reset.lastPollAt = -1L;
                reset.lastMoveAt = -1L;
                reset.stallAt = -1L;
                reset.movedMs = 0L;
                reset.confirmed = false;
                reset.active = false;
                reset.targetMs = 0L;
                reset.originMs = 0L;
                reset.stalledMs = 0L;
                reset.deadlineAt = -1L;
                SeekLog log = seekLog;
                String line;
                // A log line is sent only if this seek has not been reported yet; sendSeekLog
                // skips a null line.
                if (!log.pending) {
                    line = null;
                } else {
                    log.pending = false;
                    line = log.prefix().concat("the film stopped (ended or failed)");
                }
                sendSeekLog(line);
                sendSeekResult("ended", false);
                return true;
            }
        }
        return false;
    }

    public final void sendSeekResult(String how, boolean ok) {
        try {
            JSONObject result = new JSONObject().put("ok", ok);
            if (!ok) {
                // "how" is sent only on failure, so success is just {"ok":true}.
                result.put("how", how);
            }
            postToWeb("seekres", result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void sendSeekLog(String line) {
        try {
            if (line != null) {
                postToWeb("seeklog", new JSONObject().put("line", line));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void onSeekOutcome(LandingState state) {
        int ordinal = state.ordinal();
        // Ordinal 1 reports success. Ordinal 2 reports "ignored" with a log line giving where
        // playback continues. Ordinal 3 reports "frozen". Any other ordinal sends nothing.
        if (ordinal == 1) {
            sendSeekResult("", true);
            return;
        }
        if (ordinal == 2) {
            long position = seekPlan.positionMs;
            SeekLog log = seekLog;
            String line;
            if (!log.pending) {
                line = null;
            } else {
                log.pending = false;
                line = log.prefix() + "not done, it plays on at " + Markers.formatTime(position);
            }
            sendSeekLog(line);
            sendSeekResult("ignored", false);
            return;
        }
        if (ordinal == 3) {
            sendSeekResult("frozen", false);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
