package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;

import dev.syralix.player.MainActivity;

import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

/**
 * Polls playback state every 250 ms on mainHandler; every path reposts this runnable, so it keeps
 * running even while the player is guarded or released.
 */
public final class StatsPoller implements Runnable {
  public final MainActivity activity;

  public StatsPoller(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void run() {
    MainActivity activity = this.activity;
    InactivityTimer seekState = activity.seekState;
    long now = SystemClock.elapsedRealtime();
    // While playing, send a heartbeat at most every five minutes
    if (activity.playing && now - seekState.lastEventAt >= 300000L) {
      seekState.lastEventAt = now;
      activity.sendHeapInfo("");
    }
    // While guarded or released, no player is read: the flags and counters are reset, with -1
    // meaning unknown, and polling continues.
    if (activity.lifecycleGuard.busy || activity.destroying) {
      activity.playing = false;
      activity.renderedFrames = -1;
      activity.droppedFrames = -1;
      activity.mainHandler.postDelayed(this, 250L);
      return;
    }
    if (activity.usingVlc) {
      MediaPlayer vlcPlayer = activity.vlcPlayer;
      if (vlcPlayer != null) {
        long time = vlcPlayer.getTime();
        // Negative positions from libVLC are clamped to 0, so timeMs and totalMs are never
        // negative.
        activity.lastTimeMs = time >= 0 ? time : 0L;
        MainActivity activity2 = activity;
        long length = vlcPlayer.getLength();
        activity2.durationMs = length >= 0 ? length : 0L;
        activity.bufferedMs = activity.lastTimeMs;
        activity.playing = vlcPlayer.isPlaying();
        activity.renderedFrames = -1;
        activity.droppedFrames = -1;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Frame statistics drive seek tracking only once the player is ready and the first frame
        // has been seen.
        if (activity.playerReady && activity.firstFrameShown) {
          IMedia media = vlcPlayer.getMedia();
          if (media != null) {
            try {
              IMedia.Stats stats = media.getStats();
              if (stats != null) {
                activity.frameCounter.set(stats.readBytes);
                LandingState update = activity.seekPlan.update(time, activity.playing, stats.displayedPictures, elapsedRealtime);
                MainActivity activity4 = activity;
                // Reported time becomes seekPlan.positionMs, capped by the duration only when the
                // duration is known (greater than 0).
                if (activity4.durationMs <= 0) {
                  activity4.lastTimeMs = activity4.seekPlan.positionMs;
                } else {
                  activity4.lastTimeMs = Math.min(activity4.seekPlan.positionMs, activity4.durationMs);
                }
                MainActivity mainActivity = activity;
                mainActivity.bufferedMs = mainActivity.lastTimeMs;
                mainActivity.vlcFrameCount = stats.displayedPictures;
                mainActivity.onSeekOutcome(update);
                if (activity.seekLog.pending) {
                  // The seek counts as done when it landed, or when playback runs unstalled with
                  // more than 12 pictures past seekStartPos.
                  activity.sendSeekLog(activity.seekLog.update(elapsedRealtime, update == LandingState.LANDED
                      || activity.seekPlan.stallAt < 0L && activity.playing && activity.vlcFrameCount > activity.seekFrameBase + 12,
                      new ActionCallback(activity, (byte) 6)));
                }
              }
            } catch (Exception e) {
              // Statistics are best-effort; skip this tick
            } finally {
              // getMedia hands out a reference, which is released on every path, including a
              // failed getStats.
              media.release();
            }
          }
        }
        MainActivity activity3 = activity;
        // Statistics are published every 1 s until the first frame is shown, then every 30 s.
        if (elapsedRealtime - activity3.lastSeekAt >= (activity3.firstFrameShown ? 30000 : 1000)) {
          activity3.lastSeekAt = elapsedRealtime;
          IMedia media2 = vlcPlayer.getMedia();
          if (media2 != null) {
            try {
              try {
                IMedia.Stats stats2 = media2.getStats();
                if (stats2 != null) {
                  activity3.postToWeb("vlcstats", new JSONObject().put("shown", stats2.displayedPictures).put("lost", stats2.lostPictures).put("decoded", stats2.decodedVideo));
                  activity3.getSharedPreferences("nova_crash", 0).edit().putString("vlcFrames", "shown " + stats2.displayedPictures + " \u00b7 lost " + stats2.lostPictures + " \u00b7 decoded " + stats2.decodedVideo).apply();
                  // The first displayed picture happens once: it hides the cover and sets
                  // autoHideVideo, which also moves the throttle above to 30 s.
                  if (!activity3.firstFrameShown && stats2.displayedPictures > 0) {
                    activity3.firstFrameShown = true;
                    activity3.coverView.setVisibility(8);
                    // If the seekable query throws, the stream is reported as seekable.
                    boolean z2 = true;
                    try {
                      z2 = vlcPlayer.isSeekable();
                    } catch (Throwable unused) {
                    }
                    activity3.sendSeekable(z2);
                    activity3.postToWeb("firstframe", new JSONObject().put("ms", elapsedRealtime - activity3.lastSeekCommandAt).put("vlc", true));
                    activity3.sendTrackList();
                  }
                }
              } catch (Exception e) {
                Log.w("NovaVlc", "statistics unavailable", e);
              }
            } finally {
              media2.release();
            }
          }
        }
        // Return here so the ExoPlayer path is skipped; with usingVlc set but no vlcPlayer, the
        // code falls through to it.
        activity.mainHandler.postDelayed(this, 250L);
        return;
      }
    }
    ExoPlayer exoPlayer = activity.exoPlayer;
    if (exoPlayer == null) {
      activity.lastTimeMs = 0L;
      activity.durationMs = 0L;
      activity.bufferedMs = 0L;
      activity.playing = false;
    } else {
      activity.lastTimeMs = exoPlayer.getCurrentPosition();
      long duration = exoPlayer.getDuration();
      // A duration of 0 or less (unknown) is reported as 0.
      Long l = duration > 0 ? Long.valueOf(duration) : null;
      activity.durationMs = l != null ? l.longValue() : 0L;
      activity.bufferedMs = exoPlayer.getBufferedPosition();
      activity.playing = exoPlayer.isPlaying();
      activity.playbackState = exoPlayer.getPlaybackState();
      DecoderCounters videoDecoderCounters = exoPlayer.getVideoDecoderCounters();
      if (videoDecoderCounters != null) {
        // Counters are synced first so the values read below are current.
        videoDecoderCounters.ensureUpdated();
        activity.renderedFrames = videoDecoderCounters.renderedOutputBufferCount;
        activity.droppedFrames = videoDecoderCounters.droppedBufferCount;
      } else {
        activity.renderedFrames = -1;
        activity.droppedFrames = -1;
      }
      if (activity.playerReady && activity.firstFrameShown) {
        long elapsedRealtime2 = SystemClock.elapsedRealtime();
        MainActivity activity5 = activity;
        // Playback counts as intended only with playWhenReady set and the state READY (3) or
        // BUFFERING (2).
        activity5.onSeekOutcome(activity5.seekPlan.update(activity5.lastTimeMs, (!exoPlayer.getPlayWhenReady() || (activity.playbackState != 3 && activity.playbackState != 2)) ? false : true, activity5.renderedFrames, elapsedRealtime2));
        MainActivity activity6 = activity;
        OverlayController overlayController = activity6.seekLog;
        if (overlayController.pending) {
          // Once 13 s have passed since the overlay started, a task is posted once to the playback
          // thread; seekDone stops any repeat.
          if (!activity6.seekDone && (overlayController.pending ? elapsedRealtime2 - overlayController.startedAt : 0L) >= 13000) {
            activity6.seekDone = true;
            try {
              new Handler(exoPlayer.getPlaybackLooper()).post(new MainActivityTask(activity6, (byte) 12));
            } catch (Throwable unused2) {
            }
          }
          MainActivity activity7 = activity;
          // Done means READY with either no counters (-1) or a rendered count past seekStartPos.
          activity7.sendSeekLog(activity7.seekLog.update(elapsedRealtime2, activity7.playbackState == 3 && (activity.renderedFrames < 0 || activity.renderedFrames > activity.seekFrameBase), new PlayerCallback(activity7, exoPlayer, (byte) 3)));
        }
      }
    }
    activity.mainHandler.postDelayed(this, 250L);
  }
}
