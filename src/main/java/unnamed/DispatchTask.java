/*
 * Packs one of several deferred actions into a Runnable: the byte kind, fixed at construction,
 * picks a branch in run, and the three untyped fields carry that branch's arguments in an order
 * each branch casts for itself. The branches forward renderer, DRM, preload and ad-insertion
 * events to Media3 objects, chain Guava futures, and drive MainActivity work such as closing a
 * session, restarting playback, opening links and gathering a diagnostics snapshot. Two branches
 * fill a holder supplied by the caller and then count down a CountDownLatch, so the waiting thread
 * resumes only after the values are written. Kinds outside 0 to 10 fall to the default branch,
 * which forwards a video format change.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;

import androidx.media3.common.C;
import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import dev.syralix.player.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/** One internal dispatch action. The kind selects which handler [run] invokes; fields hold its captured values. */
public final class DispatchTask implements Runnable {
    /** Variant selector for [run]. */
    public final byte kind;
    /**
     * Argument slots whose types depend on kind; for example kind 2 reads a DRM dispatcher, a
     * listener and an exception, and kind 6 reads an activity, a JSONObject and a latch. A wrong
     * type for the kind fails with ClassCastException in run.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the three arguments with the kind and checks nothing, so a mismatch between kind and
     * argument types only shows up when run casts them.
     */
    public DispatchTask(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Each branch casts first, second and third to the types it expects and returns on its
        // own, so no branch falls into the next.
        switch (kind) {
            // Forwards an audio renderer input format change, with its decoder reuse evaluation,
            // to the audio event dispatcher.
            case 0: {
                DispatchTask self = this;
                AudioRendererEventListener.EventDispatcher dispatcher = (AudioRendererEventListener.EventDispatcher) self.first;
                Format format = (Format) self.second;
                DecoderReuseEvaluation decoderReuseEvaluation = (DecoderReuseEvaluation) self.third;
                dispatcher.inputFormatChanged(format, decoderReuseEvaluation);
                return;
            }
            case 1: {
                DispatchTask self = this;
                BasePreloadManager manager = (BasePreloadManager) self.first;
                PreloadException preloadError = (PreloadException) self.second;
                MediaSource mediaSource = (MediaSource) self.third;
                // onPreloadError is protected in the library, so it is reached by reflection.
                try {
                    // The method is looked up on BasePreloadManager itself, and Method.invoke
                    // still dispatches virtually, so an override in the manager's subclass is the
                    // one that runs.
                    java.lang.reflect.Method onPreloadError = BasePreloadManager.class.getDeclaredMethod("onPreloadError", PreloadException.class, MediaSource.class);
                    onPreloadError.setAccessible(true);
                    onPreloadError.invoke(manager, preloadError, mediaSource);
                } catch (ReflectiveOperationException e) {
                    // Both lookup failures and exceptions thrown by onPreloadError, which arrive
                    // wrapped in InvocationTargetException, surface here as an unchecked
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
                return;
            }
            case 2: {
                DispatchTask self = this;
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher) self.first;
                DrmSessionEventListener drmSessionEventListener = (DrmSessionEventListener) self.second;
                Exception error = (Exception) self.third;
                // The listener receives the dispatcher's window index and media period id with the
                // error, which ties the report to the period the dispatcher was built for.
                drmSessionEventListener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error);
                return;
            }
            case 3: {
                DispatchTask self = this;
                MainActivity activity = (MainActivity) self.first;
                PatternHolder holder = (PatternHolder) self.second;
                Invoker report = (Invoker) self.third;
                // The pending MainActivityTask is removed from the main handler before the field
                // is cleared, so it cannot run after this close has been handled.
                MainActivityTask pending = activity.pendingTask;
                if (pending != null) {
                    activity.mainHandler.removeCallbacks(pending);
                }
                activity.pendingTask = null;
                Object holderCause = holder.cause;
                // The close is recorded as closed when the holder has no cause; otherwise it is
                // recorded as failed with the cause's simple class name, e.g. failed: IOException.
                activity.recordClose(holderCause == null ? "closed" : "failed: ".concat(holderCause.getClass().getSimpleName()));
                // The report callback gets the raw cause, which is null for a normal close.
                report.invoke(holder.cause);
                return;
            }
            case 4: {
                DispatchTask self = this;
                MainActivity activity = (MainActivity) self.first;
                String url = (String) self.second;
                String packageOverride = (String) self.third;
                // Clamped to [-1000, 1000], then snapped to the nearest 50ms.
                ClassRef.offsetMs = Math.round(Ranges.coerceIn(0, -1000, 1000) / 50.0f) * 50;
                MainActivity current = MainActivity.instance;
                // Without a valid license, the player is stopped, its items are cleared and it is
                // released with an ActionCallback of kind 5, unless the activity is already being
                // destroyed; the nolicence event is posted in both cases.
                if (!activity.hasValidLicense()) {
                    if (!activity.destroying) {
                        Player player = activity.exoPlayer;
                        if (player != null) {
                            player.stop();
                            player.clearMediaItems();
                        }
                        activity.releasePlayer(new ActionCallback(activity, (byte) 5));
                    }
                    MainActivity.postEvent(activity, "nolicence");
                    return;
                }
                // A destroyed or paused activity does not start a new stream.
                if (activity.destroying || activity.activityPaused) {
                    return;
                }
                // Stamps lastSeekCommandAt with elapsedRealtime, a monotonic clock that wall-clock
                // changes do not shift.
                activity.lastSeekCommandAt = SystemClock.elapsedRealtime();
                View cover = activity.coverView;
                if (cover == null) {
                    // throwUninitialized is expected to throw; the throw null only ends this path
                    // for the compiler and would raise a NullPointerException if it were reached.
                    Checks.throwUninitialized("cover");
                    throw null;
                }
                // The cover is shown and raised above its sibling views before releasePlayer is
                // called, so it sits over the video area while the player is replaced.
                cover.setVisibility(View.VISIBLE);
                View coverAgain = activity.coverView;
                if (coverAgain == null) {
                    Checks.throwUninitialized("cover");
                    throw null;
                }
                coverAgain.bringToFront();
                // The new stream's url and optional package override travel in a PlayerSetupTask,
                // which is handed to releasePlayer as its callback.
                activity.releasePlayer(new PlayerSetupTask(activity, url, packageOverride));
                return;
            }
            case 5: {
                DispatchTask self = this;
                LinkKind which = (LinkKind) self.first;
                String fullUrl = (String) self.second;
                MainActivity activity = (MainActivity) self.third;
                // PAGE links are viewed. Any other kind is sent with ACTION_SENDTO and falls back
                // to viewing a fixed support page. Every failure, such as no app handling the
                // intent, is swallowed.
                if (which == LinkKind.PAGE) {
                    // Open the URL in a viewer.
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets the target activity start in its own task.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception ignored) { }
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(fullUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception ignored2) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://player.example/support")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception ignored3) { }
                    }
                }
                return;
            }
            case 6: {
                DispatchTask self = this;
                MainActivity activity = (MainActivity) self.first;
                JSONObject info = (JSONObject) self.second;
                CountDownLatch latch = (CountDownLatch) self.third;
                try {
                    // Display facts come first. On API 23 and later they come from the current
                    // Mode's physical size and refresh rate; before that they come from the older
                    // width, height and rate getters, e.g. 3840x2160 @ 60.00 Hz.
                    Display d = activity.getWindowManager().getDefaultDisplay();
                    if (Build.VERSION.SDK_INT >= 23) {
                        Display.Mode m = d.getMode();
                        info.put("display", m.getPhysicalWidth() + "x" + m.getPhysicalHeight() + " @ " + String.format("%.2f", m.getRefreshRate()) + " Hz");
                        Display.Mode[] modes = d.getSupportedModes();
                        // At most the first ten supported modes are listed, each one rendered by
                        // DisplayModeFormatter.
                        info.put("displayModes", ListUtils.join(ArrayUtil.take(modes, 10), ", ", null, null, new DisplayModeFormatter(), 30));
                    } else {
                        info.put("display", d.getWidth() + "x" + d.getHeight() + " @ " + String.format("%.2f", d.getRefreshRate()) + " Hz");
                    }
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            // HDR support is read through the Api24 helpers. hdr stays none when
                            // either the capabilities or the type list is null, and any throw here
                            // only drops the hdr key without aborting the snapshot.
                            Display.HdrCapabilities h = Api24.hdrCapabilities(d);
                            String hdrTypes = "none";
                            if (h != null) {
                                int[] types = Api24.hdrTypes(h);
                                if (types != null) {
                                    hdrTypes = ArrayUtil.describe(types, new MultiplexFunction((byte) 3));
                                }
                            }
                            info.put("hdr", hdrTypes);
                        } catch (Throwable ignored) { }
                    }
                    // The app's own screen — from the measured root size, not the display.
                    View root = activity.rootLayout;
                    if (root == null) {
                        Checks.throwUninitialized("root");
                        throw null;
                    }
                    // Width and height come from the measured root layout, not the display, so
                    // they read 0x0 before the first layout pass.
                    int rootWidth = root.getWidth();
                    View rootAgain = activity.rootLayout;
                    if (rootAgain == null) {
                        Checks.throwUninitialized("root");
                        throw null;
                    }
                    info.put("appScreen", rootWidth + "x" + rootAgain.getHeight());
                    // A busy lifecycleGuard is tested before usingVlc in both labels, so a session
                    // that is still closing is reported with its closeReason whatever engine is
                    // selected.
                    String engine = activity.lifecycleGuard.busy ? "VLC (closing: " + activity.closeReason + ")" : (activity.usingVlc ? "VLC (LibVLC 3.7.6)" : "Nova (Media3)");
                    info.put("player", engine);
                    String videoPlane = (activity.usingVlc || activity.lifecycleGuard.busy) ? "VLC" : (activity.isDirect ? "direct (as VLC/MX)" : "standard (drawn in the app's screen)");
                    info.put("videoLayer", videoPlane);
                    info.put("smoothSetting", activity.preferDirect);
                    info.put("matchFrameRate", activity.hasDisplayModes);
                    // Audio output and sound path are reported only when neither usingVlc nor a
                    // busy lifecycleGuard applies, and only when the activity has recorded
                    // non-empty text for them.
                    if (!(activity.usingVlc || activity.lifecycleGuard.busy)) {
                        if (activity.audioTrackInfo.length() > 0) {
                            info.put("audioOutput", activity.audioTrackInfo + (activity.builtWithAudioCompat ? " (Nova's software decoder)" : ""));
                        }
                        if (activity.audioInfo.length() > 0) {
                            info.put("soundPath", activity.audioInfo);
                        }
                    }
                    int off = ClassRef.offsetMs;
                    // The offset is shown with a sign and a direction: 150 gives +150 ms (sound
                    // later), and -100 gives −100 ms (sound earlier) with a Unicode minus. Zero
                    // yields an empty string and no audioDelay key.
                    String delay = (off == 0) ? "" : ((off > 0 ? "+" : "\u2212") + Math.abs(off) + " ms (" + (off > 0 ? "sound later" : "sound earlier") + ")");
                    if (delay.length() > 0) {
                        info.put("audioDelay", delay);
                    }
                    // Says whether the hardware keystore answered or software keys are in use.
                    String keystore = activity.trackListTimedOut
                            ? "not answering: software keys this session"
                            : (activity.forcedWrapFile().exists() ? "ok (software wrap key since a stuck start)" : "ok");
                    // trackListTimedOut takes precedence over the forced wrap file check, so the
                    // file is only tested when the keystore answered.
                    info.put("keystore", keystore);
                    View videoBox = activity.videoBox;
                    if (videoBox == null) {
                        Checks.throwUninitialized("videoBox");
                        throw null;
                    }
                    // The video box's layout params are reported as they were set, so MATCH_PARENT
                    // and WRAP_CONTENT appear as -1 and -2 rather than as pixel sizes.
                    ViewGroup.LayoutParams lp = videoBox.getLayoutParams();
                    if (lp != null) {
                        info.put("videoBox", lp.width + "x" + lp.height);
                    }
                    // p is non-null only when neither usingVlc nor a busy lifecycleGuard applies;
                    // in every other case all player-derived keys below are skipped.
                    ExoPlayer p = (activity.usingVlc || activity.lifecycleGuard.busy) ? null : activity.exoPlayer;
                    // Each later put to state replaces the earlier one: first the busy message,
                    // then the layoutPending message, then the player's own state when p exists.
                    if (activity.lifecycleGuard.busy) {
                        info.put("state", "waiting for the previous VLC channel to close");
                    }
                    if (activity.usingVlc && !activity.layoutPending) {
                        // fillPlaybackStats runs only when usingVlc is set and layoutPending is
                        // clear.
                        activity.fillPlaybackStats(info);
                    }
                    if (activity.layoutPending) {
                        info.put("state", "opening VLC; waiting for video surfaces/media");
                    }
                    if (p != null) {
                        int s = p.getPlaybackState();
                        // READY is split into playing or paused by isPlaying, and any other state,
                        // including IDLE, reads as idle.
                        info.put("state", s == Player.STATE_BUFFERING ? "buffering" : (s == Player.STATE_READY ? (p.isPlaying() ? "playing" : "paused") : (s == Player.STATE_ENDED ? "ended" : "idle")));
                        // Gives the seconds buffered ahead of the playhead: buffered 12500 ms and
                        // current 2500 ms gives 10.0.
                        info.put("bufferedSeconds", String.format("%.1f", (p.getBufferedPosition() - p.getCurrentPosition()) / 1000.0));
                        Format vf = p.getVideoFormat();
                        if (vf != null) {
                            // Parts that are absent are passed as null, e.g. width 0 or frame rate
                            // -1. A bitrate of 4500000 bit/s is shown as 4500 kbps.
                            info.put("video", ListUtils.join(ArrayLists.listOf(new String[]{vf.sampleMimeType, vf.codecs, (vf.width > 0 ? vf.width + "x" + vf.height : null), (vf.frameRate > 0 ? String.format("%.2f", vf.frameRate) + " fps" : null), (vf.bitrate > 0 ? (vf.bitrate / 1000) + " kbps" : null)}), " \u00b7 ", null, null, null, 62));
                            info.put("hdColourAssumed", ExtendedVideoRenderer.hdColourAssumed);
                            ColorInfo colorInfo = vf.colorInfo;
                            // Known colour spaces, ranges and transfers get names, and any other
                            // value is shown as its raw integer constant.
                            if (colorInfo != null) {
                                String space;
                                int colorSpace = colorInfo.colorSpace;
                                if (colorSpace == C.COLOR_SPACE_BT709) {
                                    space = "BT.709";
                                } else if (colorSpace == C.COLOR_SPACE_BT601) {
                                    space = "BT.601";
                                } else if (colorSpace == C.COLOR_SPACE_BT2020) {
                                    space = "BT.2020";
                                } else {
                                    space = String.valueOf(colorSpace);
                                }
                                String range = (colorInfo.colorRange == C.COLOR_RANGE_FULL) ? "full" : (colorInfo.colorRange == C.COLOR_RANGE_LIMITED ? "limited" : String.valueOf(colorInfo.colorRange));
                                String xfer;
                                int colorTransfer = colorInfo.colorTransfer;
                                if (colorTransfer == C.COLOR_TRANSFER_SDR) {
                                    xfer = "SDR";
                                } else if (colorTransfer == C.COLOR_TRANSFER_ST2084) {
                                    xfer = "PQ (HDR10)";
                                } else if (colorTransfer == C.COLOR_TRANSFER_HLG) {
                                    xfer = "HLG";
                                } else {
                                    xfer = String.valueOf(colorTransfer);
                                }
                                info.put("color", "space " + space + " \u00b7 range " + range + " \u00b7 transfer " + xfer);
                            }
                        }
                        Format af = p.getAudioFormat();
                        if (af != null) {
                            // The audio line mirrors the video line with mime type, channel count
                            // and sample rate, and missing values are passed as null.
                            info.put("audio", ListUtils.join(ArrayLists.listOf(new String[]{af.sampleMimeType, (af.channelCount > 0 ? af.channelCount + " ch" : null), (af.sampleRate > 0 ? af.sampleRate + " Hz" : null)}), " \u00b7 ", null, null, null, 62));
                        }
                        info.put("videoDecoder", activity.videoDecoderName);
                        info.put("audioDecoder", activity.audioDecoderName);
                        DecoderCounters vc = p.getVideoDecoderCounters();
                        if (vc != null) {
                            // ensureUpdated makes counter values written on the playback thread
                            // visible here before they are read.
                            vc.ensureUpdated();
                            info.put("frames", "shown " + vc.renderedOutputBufferCount + " \u00b7 dropped " + vc.droppedBufferCount + " \u00b7 skipped " + vc.skippedOutputBufferCount);
                        }
                        // Every video quality the stream offers, marking the one being played.
                        ArrayList<String> runOffered = new ArrayList<>();
                        // Lists every track of every video group, e.g. 1920x1080 4500k (playing),
                        // and leaves off the bitrate suffix when the bitrate is unknown. The key
                        // is set only if at least one video track exists.
                        java.util.Iterator groupIterator = p.getCurrentTracks().getGroups().iterator();
                        while (groupIterator.hasNext()) {
                            Tracks.Group g = (Tracks.Group) groupIterator.next();
                            if (g.getType() == C.TRACK_TYPE_VIDEO) {
                                int n = g.length;
                                for (int i = 0; i < n; i++) {
                                    Format f = g.getTrackFormat(i);
                                    runOffered.add(f.width + "x" + f.height + (f.bitrate > 0 ? " " + (f.bitrate / 1000) + "k" : "") + (g.isTrackSelected(i) ? " (playing)" : ""));
                                }
                            }
                        }
                        if (!runOffered.isEmpty()) {
                            info.put("qualitiesOffered", ListUtils.join(runOffered, ", ", null, null, null, 62));
                        }
                    }
                    if (!activity.usingVlc) {
                        // Reported whenever usingVlc is clear, even while lifecycleGuard is busy.
                        // The meter's estimate in bit/s is divided by 1000, so 2500000 gives 2500
                        // kbps.
                        info.put("bandwidthEstimate", ((DefaultBandwidthMeter) activity.bandwidthMeterHolder.get()).getBitrateEstimate() / 1000 + " kbps");
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        try {
                            // The transport is named by the first match in the order Ethernet,
                            // Wi-Fi, mobile, other. The downstream link estimate in kbps is
                            // divided by 1000, so 54000 gives 54 Mbps. Null capabilities, or any
                            // throw, leave the key out.
                            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
                            if (caps != null) {
                                info.put("network", (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "Ethernet" : (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "Wi-Fi" : (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "other"))) + " \u00b7 link ~" + (caps.getLinkDownstreamBandwidthKbps() / 1000) + " Mbps");
                            }
                        } catch (Throwable ignored) { }
                    }
                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    // Byte counts are divided by 0x100000, so 4294967296 bytes reads as 4096 MB.
                    info.put("memory", (mi.totalMem / 0x100000L) + " MB total \u00b7 " + (mi.availMem / 0x100000L) + " MB free" + (am.isLowRamDevice() ? " \u00b7 low-RAM device" : ""));
                    info.put("device", Build.MANUFACTURER + " " + Build.MODEL + " \u00b7 Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ") \u00b7 " + Build.HARDWARE);
                } catch (Throwable t) {
                    // A failure partway through keeps every key already put and adds error with
                    // the throwable's message, or snapshot failed when the message is null.
                    String msg = t.getMessage();
                    try {
                        info.put("error", msg == null ? "snapshot failed" : msg);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Counting down after the catch releases the thread waiting on the latch whether
                // the snapshot finished or stopped at a caught failure.
                latch.countDown();
                return;
            }
            case 7: {
                DispatchTask self = this;
                BooleanHolder ime = (BooleanHolder) self.first;
                MainActivity activity = (MainActivity) self.second;
                CountDownLatch latch2 = (CountDownLatch) self.third;
                try {
                    // Reads whether the on-screen keyboard is showing from the WebView's root
                    // window insets.
                    WebView w = activity.webView;
                    if (w == null) {
                        Checks.throwUninitialized("web");
                        throw null;
                    }
                    WindowInsets root = w.getRootWindowInsets();
                    // Treated as shown when the insets cannot be read.
                    ime.value = root == null ? true : root.isVisible(WindowInsets.Type.ime());
                } catch (Exception e) {
                    // keep default
                }
                // The latch is counted down after the read, so the waiting thread sees whatever
                // value was written to ime.
                latch2.countDown();
                return;
            }
            case 8: {
                DispatchTask self = this;
                ServerSideAdInsertionMediaSource source = (ServerSideAdInsertionMediaSource) self.first;
                com.google.common.collect.ImmutableMap<Object, androidx.media3.common.AdPlaybackState> adMediaPeriods =
                        (com.google.common.collect.ImmutableMap<Object, androidx.media3.common.AdPlaybackState>) self.second;
                Timeline contentTimeline = (Timeline) self.third;
                // Hands the per-period ad playback states, keyed as they are in the map, and the
                // content timeline to the ad insertion source.
                source.setAdPlaybackStates(adMediaPeriods, contentTimeline);
                return;
            }
            case 9: {
                DispatchTask self = this;
                com.google.common.util.concurrent.ListenableFuture source = (com.google.common.util.concurrent.ListenableFuture) self.first;
                com.google.common.util.concurrent.SettableFuture resultFuture = (com.google.common.util.concurrent.SettableFuture) self.second;
                com.google.common.util.concurrent.AsyncFunction successCallback = (com.google.common.util.concurrent.AsyncFunction) self.third;
                // Completes resultFuture with the callback's future for source's value, or with
                // source's cancellation or failure.
                Object value;
                try {
                    // getDone expects source to be complete already. If it is not, the
                    // IllegalStateException it raises is caught by the RuntimeException branch and
                    // fails resultFuture.
                    value = com.google.common.util.concurrent.Futures.getDone(source);
                } catch (java.util.concurrent.CancellationException e) {
                    resultFuture.cancel(false);
                    return;
                } catch (java.util.concurrent.ExecutionException e) {
                    // The ExecutionException is unwrapped, so resultFuture fails with the original
                    // cause whenever one is present.
                    resultFuture.setException(e.getCause() != null ? e.getCause() : e);
                    return;
                } catch (RuntimeException | Error e) {
                    resultFuture.setException(e);
                    return;
                }
                try {
                    // setFuture ties resultFuture to the callback's future, so resultFuture
                    // completes when that future does; a throw from apply fails resultFuture
                    // instead.
                    resultFuture.setFuture(successCallback.apply(value));
                } catch (Throwable e) {
                    resultFuture.setException(e);
                }
                return;
            }
            case 10: {
                DispatchTask self = this;
                com.google.common.util.concurrent.SettableFuture resultFuture2 = (com.google.common.util.concurrent.SettableFuture) self.first;
                Runnable callback = (Runnable) self.second;
                Object executor = self.third;
                // Runs the callback unless resultFuture2 was cancelled, then completes it with the
                // third value or the callback's failure.
                try {
                    // A cancelled resultFuture2 returns before the callback runs, so the callback
                    // is skipped once its result is no longer wanted.
                    if (resultFuture2.isCancelled()) {
                        return;
                    }
                    callback.run();
                    resultFuture2.set(executor);
                } catch (Throwable e) {
                    resultFuture2.setException(e);
                }
                return;
            }
            default: {
                DispatchTask self = this;
                // Any kind not matched above forwards a video renderer input format change, with
                // its decoder reuse evaluation, to the video event dispatcher.
                VideoRendererEventListener.EventDispatcher dispatcher = (VideoRendererEventListener.EventDispatcher) self.first;
                Format format = (Format) self.second;
                DecoderReuseEvaluation decoderReuseEvaluation = (DecoderReuseEvaluation) self.third;
                dispatcher.inputFormatChanged(format, decoderReuseEvaluation);
                return;
            }
        }
    }
}
