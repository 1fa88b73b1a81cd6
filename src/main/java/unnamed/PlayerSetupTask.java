/*
 * Switches the player to a new URL on behalf of MainActivity. It returns early if the activity is
 * being destroyed or is paused. Otherwise it applies any queued crop, sends a throttled heap
 * report, resets the activity's per-stream fields and covers the video. It then reads the "+"
 * option tags and takes one of two paths. With "+vlc" it stops ExoPlayer, creates a LibVLC
 * MediaPlayer and hands the start to ioExecutor. Otherwise it decides live or VOD, rebuilds
 * ExoPlayer only when its build flags changed, and prepares the new MediaItem.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ExtractorsFactory;

import dev.syralix.player.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

public final class PlayerSetupTask implements BackendProvider {
  public final MainActivity activity;
  public final String options;
  public final String url;

  /**
   * options is a mode string such as "vod" or "live" with tags such as "+vlc", "+r48", "+sw",
   * "+hls", "+nc" and "+sv" appended.
   */
  public PlayerSetupTask(MainActivity activity, String url, String options) {
    this.activity = activity;
    this.url = url;
    this.options = options;
  }

  @Override
  public final Object call() {
    MainActivity activity = this.activity;
    String url = this.url;
    String options = this.options;
    if (activity.destroying || activity.activityPaused) return Unit.INSTANCE;
    if (activity.pendingCrop != null) {
      double[] crop = activity.pendingCrop;
      // The crop is cleared before it is applied, so it takes effect on one call only; its four
      // values are passed in order.
      activity.pendingCrop = null;
      activity.layoutVideo(crop[0], crop[1], crop[2], crop[3]);
    }
    InactivityTimer timer = activity.heapInfoThrottle;
    long now = SystemClock.elapsedRealtime();
    // Heap info is sent at most once per 60 s: with lastEventAt 10 000 and now 65 000 the gap is
    // 55 000 ms, so nothing is sent.
    boolean due = (now - timer.lastEventAt) >= 60000L;
    if (due) {
      timer.lastEventAt = now;
      activity.sendHeapInfo("start");
    }
    // Per-stream status is reset before the new source starts, so no value from the previous
    // stream carries over; the frame counters start at -1.
    activity.firstFrameShown = false;
    activity.audioReady = false;
    activity.audioReady = false;
    activity.audioInfo = "";
    activity.trackJson = "{\"audio\":[],\"text\":[]}";
    activity.playerKind = "player";
    activity.layerState = -2;
    activity.cueCount = 0;
    activity.cueBitmapCount = 0;
    activity.lastCueAt = 0;
    synchronized (activity.cueTimes) { activity.cueTimes.clear(); }
    activity.lastTimeMs = 0L;
    activity.durationMs = 0L;
    activity.lastTimeMs = 0L;
    activity.playing = false;
    activity.playbackState = 0;
    activity.renderedFrames = -1;
    activity.droppedFrames = -1;
    View textureView = activity.textureView;
    if (textureView == null) { Checks.throwUninitialized("texture"); throw null; }
    // The texture is made transparent and the cover is shown on top, which hides the old picture
    // until the new one is drawn.
    textureView.setAlpha(0.0F);
    View cover = activity.coverView;
    if (cover == null) { Checks.throwUninitialized("cover"); throw null; }
    cover.setVisibility(0);
    View coverTop = activity.coverView;
    if (coverTop == null) { Checks.throwUninitialized("cover"); throw null; }
    coverTop.bringToFront();

    String lower = url.toLowerCase(Locale.ROOT);
    lower.getClass();
    // Option tags appended to the mode string switch individual player features.
    boolean hlsHint = StringUtils.contains((CharSequence) options, (CharSequence) "+hls", false);
    // These flags are static on ExtendedVideoRenderer, so they apply to every renderer and not
    // just this player.
    ExtendedVideoRenderer.noCodecReuse = StringUtils.contains((CharSequence) options, (CharSequence) "+nc", false);
    ExtendedVideoRenderer.preferSoftwareDecoders = StringUtils.contains((CharSequence) options, (CharSequence) "+sv", false);
    // Stripping these tags leaves the mode for the checks below; for example "vod+nc+r48" becomes
    // "vod+r48". "+vlc" is not stripped.
    String cleanOptions = StringEdits.replace((CharSequence) options, "+nc", "");
    cleanOptions = StringEdits.replace((CharSequence) cleanOptions, "+sv", "");
    cleanOptions = StringEdits.replace((CharSequence) cleanOptions, "+hls", "");

    // Any mode that begins with "vod", such as "vod+r48", sets playerReady.
    activity.playerReady = cleanOptions.startsWith("vod");
    activity.seekableSent = false;

    SeekTracker stats = activity.seekPlan;
    stats.positionMs = 0;
    stats.lastPollAt = -1;
    stats.lastMoveAt = -1;
    stats.stallAt = -1;
    stats.movedMs = 0;
    stats.confirmed = false;
    stats.active = false;
    stats.targetMs = 0;
    stats.originMs = 0;
    stats.stalledMs = 0;
    // Seek timestamps go back to -1 and distances and targets to 0.
    stats.deadlineAt = -1;

    SeekLog seekLog = activity.seekLog;
    seekLog.pending = false;
    seekLog.reported = false;
    activity.vlcFrameCount = 0;
    activity.bytesRead.set(0);

    WrappingExtractorsFactory bridge = activity.extractorsFactory;
    if (bridge != null) {
      // The generation is incremented and its keys and cache are emptied, so nothing from the
      // previous source stays in the wrapping factory.
      bridge.generation++;
      bridge.pendingKeys.clear();
      bridge.cache.clear();
    }
    synchronized (activity.pendingSubtexts) { activity.pendingSubtexts.clear(); }

    if (StringUtils.contains((CharSequence) cleanOptions, (CharSequence) "+vlc", false)) {
      activity.usingVlc = true;
      activity.lastStatsAt = 0;
      activity.getSharedPreferences("nova_crash", 0).edit()
        .putString("vlcFrames", "new channel: waiting for displayed frames").apply();

      MainActivityTask hideTask = activity.hideVideoTask;
      if (hideTask != null) {
        // A queued hide-video runnable is removed from mainHandler so it cannot run against the
        // new stream.
        activity.mainHandler.removeCallbacks(hideTask);
      }
      activity.hideVideoTask = null;

      ExoPlayer exo = activity.exoPlayer;
      if (exo != null) {
        // ExoPlayer is stopped and emptied but not released, so a later non-VLC switch can reuse
        // it.
        exo.stop();
        exo.clearMediaItems();
      }

      try {
        LibVLC libVlc = activity.libVlc;
        // LibVLC is created on first use with these caching arguments and is then kept on the
        // activity.
        if (libVlc == null) {
          String[] args = {
            "--network-caching=1500", "--live-caching=1500",
            "--http-reconnect", "--stats"
          };
          ArrayAsCollection opts = new ArrayAsCollection(args, true);
          ArrayList list = new ArrayList(opts);
          libVlc = new LibVLC(activity, list);
          activity.libVlc = libVlc;
        }
        VLCVideoLayout vlcLayout = activity.vlcLayout;
        if (vlcLayout == null) {
          vlcLayout = new VLCVideoLayout(activity);
          activity.vlcLayout = vlcLayout;
          ViewGroup videoBox = activity.videoBox;
          if (videoBox == null) { Checks.throwUninitialized("videoBox"); throw null; }
          // -1 is MATCH_PARENT and 17 is Gravity.CENTER, so the VLC layout fills videoBox.
          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1, 17);
          videoBox.addView((View) vlcLayout, (ViewGroup.LayoutParams) lp);
        }
        View textureTarget = activity.textureView;
        if (textureTarget == null) { Checks.throwUninitialized("texture"); throw null; }
        // Only the VLC layout stays visible: the texture becomes INVISIBLE and the direct surface
        // GONE.
        textureTarget.setVisibility(4);
        SurfaceView direct = activity.directSurface;
        if (direct == null) { Checks.throwUninitialized("direct"); throw null; }
        direct.setVisibility(8);
        vlcLayout.setVisibility(0);

        View coverVlc = activity.coverView;
        if (coverVlc == null) { Checks.throwUninitialized("cover"); throw null; }
        coverVlc.bringToFront();

        // Each call creates a new MediaPlayer and replaces activity.vlcPlayer.
        MediaPlayer vlcPlayerTmp = new MediaPlayer(libVlc);
        activity.vlcPlayer = vlcPlayerTmp;
        activity.layoutPending = true;

        // VlcSurfaceCallback and VlcStartTask receive the same three holders, so the surface side
        // and the media start on ioExecutor can see each other's progress.
        BooleanHolder vlcSurfaceReady = new BooleanHolder();
        BooleanHolder vlcMediaReady = new BooleanHolder();
        BooleanHolder vlcStarted = new BooleanHolder();

        IVLCVout vout = vlcPlayerTmp.getVLCVout();
        VlcSurfaceCallback voutCallback = new VlcSurfaceCallback(
          vlcSurfaceReady, vlcMediaReady, vlcStarted, activity, vlcPlayerTmp);
        vout.addCallback(voutCallback);

        vlcPlayerTmp.setEventListener(new MultiEventAdapter(activity, vlcPlayerTmp, (byte) 13));
        vlcPlayerTmp.attachViews(vlcLayout, null, true, false);
        View videoBox2 = activity.videoBox;
        if (videoBox2 == null) { Checks.throwUninitialized("videoBox"); throw null; }
        videoBox2.setVisibility(0);
        JSONObject vlcInfo = new JSONObject().put("name", "VLC");
        vlcInfo.getClass();
        activity.postToWeb("player", vlcInfo);

        // Loading the URL is left to ioExecutor, so this method returns before VLC playback
        // begins.
        activity.ioExecutor.execute(new VlcStartTask(
          activity, vlcPlayerTmp, libVlc, url, vlcMediaReady, vlcSurfaceReady, vlcStarted));
      } catch (Throwable err) {
        // Any failure during VLC setup is passed to releasePlayer together with the error.
        activity.releasePlayer(new PlayerCallback(activity, err, (byte) 0));
      }
      return Unit.INSTANCE;
    } else {
      // The suffix tags are removed in order, "+r48" then "+sw": "vod+sw+r48" yields resample48
      // true, audioCompatFlag true and mode "vod".
      boolean resample48 = cleanOptions.endsWith("+r48");
      boolean audioCompatFlag = resample48 || cleanOptions.endsWith("+sw");
      String simple = StringUtils.removeSuffix((CharSequence) cleanOptions, "+r48");
      simple = StringUtils.removeSuffix((CharSequence) simple, "+sw");
      // An explicit "live"/"vod" mode wins; otherwise guess from the URL.
      boolean isLive;
      if (simple.equals("live")) {
        isLive = true;
      } else if (simple.equals("vod")) {
        isLive = false;
      } else {
        // The URL is treated as live if it contains "/live/" or ".m3u8", or if it contains ".ts"
        // without "/movie/" or "/series/". So "…/movie/a.ts" is VOD and "…/a.ts" is live.
        if (!StringUtils.contains((CharSequence) lower, (CharSequence) "/live/", false)
            && !StringUtils.contains((CharSequence) lower, (CharSequence) ".m3u8", false)
            && (!StringUtils.contains((CharSequence) lower, (CharSequence) ".ts", false)
                || StringUtils.contains((CharSequence) lower, (CharSequence) "/movie/", false)
                || StringUtils.contains((CharSequence) lower, (CharSequence) "/series/", false))) {
          isLive = false;
        } else {
          isLive = true;
        }
      }
      ExoPlayer playerInstance = activity.exoPlayer;
      // The existing player is reused only if all three of these flags match the ones it was built
      // with.
      boolean sameLayout = (playerInstance != null)
        && (isLive == activity.builtForLive)
        && (audioCompatFlag == activity.builtWithAudioCompat)
        && (resample48 == activity.builtWithResample48);
      if (!sameLayout) {
        if (playerInstance != null) {
          playerInstance.release();
        }
        ExtendedRenderersFactory previousRenderersFactory = activity.renderersFactory;
        if (previousRenderersFactory != null) {
          // Before a rebuild, the old player and the old renderers factory's sinks are released.
          previousRenderersFactory.releaseSinks();
        }
        activity.renderersFactory = null;

        TimeUnit secUnit = TimeUnit.SECONDS;
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        long readTimeout;
        ConnectionPool connectionPool;
        if (isLive) {
          // Live keeps no idle connections (1 s keep-alive); VOD keeps up to 4 for 30 s.
          connectionPool = new ConnectionPool(0, 1L, secUnit);
          readTimeout = 30L;
        } else {
          connectionPool = new ConnectionPool(4, 30L, secUnit);
          readTimeout = 30L;
        }
        httpBuilder.connectionPool(connectionPool);
        // Failed connections are retried only for VOD.
        httpBuilder.retryOnConnectionFailure(!isLive);
        // IPv4 addresses are tried first.
        httpBuilder.dns(hostname -> ListUtils.sortedWith(new SortKeyComparator((byte) 1), Dns.SYSTEM.lookup(hostname)));
        long connTimeout = 8L;
        secUnit.getClass();
        httpBuilder.connectTimeout(connTimeout, secUnit);
        // Live reads time out after 20 s, VOD reads after 30 s; connecting is capped at 8 s in
        // both cases.
        long readLimit = isLive ? 20L : readTimeout;
        httpBuilder.readTimeout(readLimit, secUnit);
        OkHttpClient httpClient = httpBuilder.build();

        OkHttpDataSource.Factory okHttpFactory = new OkHttpDataSource.Factory(httpClient)
          .setUserAgent((String) activity.userAgentHolder.getValue());
        Map<String, String> connClosePropsRaw;
        if (isLive) {
          // Live requests ask the server to close each connection, which matches the pool that
          // keeps no idle connections.
          Map<String, String> map = Collections.singletonMap("Connection", "close");
          map.getClass();
          connClosePropsRaw = map;
        } else {
          connClosePropsRaw = Collections.emptyMap();
        }
        okHttpFactory.setDefaultRequestProperties(connClosePropsRaw);
        OkHttpDataSource.Factory okHttpFactoryInstrumented = okHttpFactory
          .setTransferListener(new PlayerTransferListener(activity));
        okHttpFactoryInstrumented.getClass();
        DefaultExtractorsFactory defaultExtractors = new DefaultExtractorsFactory().setTsExtractorFlags(9);
        ExtractorsFactory extractorsFactory = defaultExtractors;
        extractorsFactory.getClass();
        if (!isLive) {
          // For VOD, the extractors are wrapped with a ChannelWatchdog and stored on the activity,
          // so the reset near the top of call() can reach the wrapper. For live, the field is
          // cleared.
          extractorsFactory = activity.extractorsFactory = new WrappingExtractorsFactory(
            defaultExtractors, new ChannelWatchdog(activity));
        }
        if (isLive) {
          activity.extractorsFactory = null;
        }

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(
          new DefaultDataSource.Factory(activity, okHttpFactoryInstrumented),
          extractorsFactory);
        if (!isLive) {
          // For VOD, each load is retried at least 12 times before it fails.
          DefaultLoadErrorHandlingPolicy errorPolicy = new DefaultLoadErrorHandlingPolicy(12);
          mediaSourceFactory.setLoadErrorHandlingPolicy(errorPolicy);
        }
        // Devices with a small heap get smaller buffer targets.
        int lowMemory = 0;
        try {
          Object am = activity.getSystemService("activity");
          am.getClass();
          ActivityManager activityManager = (ActivityManager) am;
          // getMemoryClass is in megabytes, so a heap limit under 192 MB counts as low memory. If
          // the lookup fails, the normal sizes are used.
          lowMemory = activityManager.getMemoryClass() < 192 ? 1 : 0;
        } catch (Throwable ignored) {
          lowMemory = 0;
        }

        // Live buffers 15–50 s, starts after 1.5 s and resumes after 3 s, with time taking
        // priority over size. VOD buffers 30–120 s with 1 s and 2 s thresholds. The byte targets
        // are 32 or 48 MiB for live and 40 or 64 MiB for VOD.
        DefaultLoadControl loadControl = isLive
          ? new DefaultLoadControl.Builder()
              .setBufferDurationsMs(15000, 50000, 1500, 3000)
              .setTargetBufferBytes(lowMemory != 0 ? 0x2000000 : 0x3000000)
              .setPrioritizeTimeOverSizeThresholds(true).build()
          : new DefaultLoadControl.Builder()
              .setBufferDurationsMs(30000, 120000, 1000, 2000)
              .setTargetBufferBytes(lowMemory != 0 ? 0x2800000 : 0x4000000)
              .setPrioritizeTimeOverSizeThresholds(false).build();
        loadControl.getClass();
        ExtendedRenderersFactory renderersFactory = new ExtendedRenderersFactory(activity);
        // Sonic processing is enabled only with "+r48"; the FFmpeg override follows isTvDevice.
        renderersFactory.sonicEnabled = resample48;
        renderersFactory.ffmpegOverride = activity.isTvDevice();
        activity.renderersFactory = renderersFactory;
        MainActivity.playerCount++;

        String model = Build.MODEL;
        model.getClass();
        // One device model has asynchronous MediaCodec queueing turned off.
        if (StringUtils.contains((CharSequence) model, (CharSequence) "Google TV Streamer", true)) {
          renderersFactory.forceDisableMediaCodecAsynchronousQueueing();
        }
        // With "+r48" or "+sw", extension decoders are preferred over platform ones; otherwise
        // they are available but ranked after the platform decoders.
        renderersFactory.setExtensionRendererMode(audioCompatFlag ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        renderersFactory.setEnableDecoderFallback(true);
        ExoPlayer.Builder exoBuilder = new ExoPlayer.Builder(activity, renderersFactory)
          .setMediaSourceFactory(mediaSourceFactory)
          .setLoadControl(loadControl)
          .setBandwidthMeter((DefaultBandwidthMeter) activity.bandwidthMeterHolder.getValue());
        ExoPlayer newPlayer = exoBuilder.build();
        newPlayer.getClass();
        // isDirect chooses between the SurfaceView and the TextureView as the video output.
        if (activity.isDirect) {
          SurfaceView dirSurf = activity.directSurface;
          if (dirSurf == null) { Checks.throwUninitialized("direct"); throw null; }
          newPlayer.setVideoSurfaceView(dirSurf);
        } else {
          TextureView texture2 = activity.textureView;
          if (texture2 == null) { Checks.throwUninitialized("texture"); throw null; }
          newPlayer.setVideoTextureView(texture2);
        }
        newPlayer.addListener(new PlayerListener(activity, newPlayer));
        newPlayer.addAnalyticsListener(new PlayerAnalyticsListener(activity, newPlayer));
        activity.exoPlayer = newPlayer;
        // These flags are compared on the next call to decide whether this player can be reused.
        activity.builtForLive = isLive;
        activity.builtWithAudioCompat = audioCompatFlag;
        activity.builtWithResample48 = resample48;
        playerInstance = newPlayer;
      }

      ExoPlayer exoPlayer = playerInstance;
      // A reused player is stopped and cleared just like a new one, so the previous item never
      // plays.
      exoPlayer.stop();
      exoPlayer.clearMediaItems();

      MediaItem.Builder itemBuilder = new MediaItem.Builder().setUri(url);
      itemBuilder.getClass();
      // The checks go in this order: HLS first, then ".ts" (live only), then the MP4 family, then
      // Matroska/WebM. If nothing matches, no MIME type is set.
      if (hlsHint || StringUtils.contains((CharSequence) lower, (CharSequence) ".m3u8", false)) {
        itemBuilder.setMimeType("application/x-mpegURL");
      } else if (isLive && StringUtils.contains((CharSequence) lower, (CharSequence) ".ts", false)) {
        itemBuilder.setMimeType("video/mp2t");
      } else if (StringUtils.contains((CharSequence) lower, (CharSequence) ".mp4", false)
              || StringUtils.contains((CharSequence) lower, (CharSequence) ".m4v", false)
              || StringUtils.contains((CharSequence) lower, (CharSequence) ".mov", false)) {
        itemBuilder.setMimeType("video/mp4");
      } else if (StringUtils.contains((CharSequence) lower, (CharSequence) ".mkv", false)
              || StringUtils.contains((CharSequence) lower, (CharSequence) ".webm", false)) {
        itemBuilder.setMimeType("video/webm");
      }
      MediaItem mediaItem = itemBuilder.build();
      exoPlayer.setMediaItem(mediaItem);
      exoPlayer.prepare();
      exoPlayer.setPlayWhenReady(true);
      View videoBox3 = activity.videoBox;
      if (videoBox3 == null) { Checks.throwUninitialized("videoBox"); throw null; }
      videoBox3.setVisibility(0);
    }
    return Unit.INSTANCE;
  }
}
