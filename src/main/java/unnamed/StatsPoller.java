/*
 * Polls the player four times a second on the activity's main handler and mirrors its state into
 * MainActivity fields: position, duration, buffered position, playing flag and frame counters.
 * Each run reschedules itself with a 250 ms delay on every path, so a single post keeps it going.
 * When usingVlc is set and a libVLC player exists, it reads that player; otherwise it reads the
 * ExoPlayer. Both paths feed seekPlan and seekLog, whose results go to onSeekOutcome and
 * sendSeekLog, and the libVLC path also posts throttled statistics and detects the first shown
 * frame.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;

import dev.syralix.player.MainActivity;

import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

public final class StatsPoller implements Runnable {
  public final MainActivity activity;

  public StatsPoller(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void run() {
    // The heartbeat check runs before the busy check, so it still fires while the activity is
    // busy; it uses the playing flag left by the previous run.
    InactivityTimer heapInfoThrottle = activity.heapInfoThrottle;
    long now = SystemClock.elapsedRealtime();
    // While playing, send a heartbeat at most every five minutes
    if (activity.playing && now - heapInfoThrottle.lastEventAt >= 300000L) {
      heapInfoThrottle.lastEventAt = now;
      activity.sendHeapInfo("");
    }
    // While busy or being destroyed, the players are not touched: playing is cleared, frame
    // counters become -1 (unknown) and polling resumes on the next tick.
    if (activity.lifecycleGuard.busy || activity.destroying) {
      activity.playing = false;
      activity.renderedFrames = -1;
      activity.droppedFrames = -1;
      activity.mainHandler.postDelayed(this, 250L);
      return;
    }
    // If usingVlc is set but vlcPlayer is null, control falls through to the ExoPlayer path.
    if (activity.usingVlc) {
      MediaPlayer vlcPlayer = activity.vlcPlayer;
      if (vlcPlayer != null) {
        long time = vlcPlayer.getTime();
        // Negative positions from libVLC are clamped to 0, so lastTimeMs and durationMs are never
        // negative.
        activity.lastTimeMs = time >= 0 ? time : 0L;
        long length = vlcPlayer.getLength();
        activity.durationMs = length >= 0 ? length : 0L;
        // libVLC gives no buffered position here, so bufferedMs mirrors the position and the frame
        // counters stay -1.
        activity.bufferedMs = activity.lastTimeMs;
        activity.playing = vlcPlayer.isPlaying();
        activity.renderedFrames = -1;
        activity.droppedFrames = -1;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Seek tracking starts only after the player is ready and a first frame has been seen.
        if (activity.playerReady && activity.firstFrameShown) {
          IMedia media = vlcPlayer.getMedia();
          if (media != null) {
            try {
              IMedia.Stats stats = media.getStats();
              if (stats != null) {
                activity.bytesRead.set(stats.readBytes);
                LandingState update = activity.seekPlan.update(time, activity.playing, stats.displayedPictures, elapsedRealtime);
                // Reported time becomes seekPlan.positionMs, capped by the duration only when the
                // duration is known (greater than 0).
                if (activity.durationMs <= 0) {
                  activity.lastTimeMs = activity.seekPlan.positionMs;
                } else {
                  activity.lastTimeMs = Math.min(activity.seekPlan.positionMs, activity.durationMs);
                }
                activity.bufferedMs = activity.lastTimeMs;
                activity.vlcFrameCount = stats.displayedPictures;
                activity.onSeekOutcome(update);
                if (activity.seekLog.pending) {
                  // The seek counts as done when it landed, or when playback runs unstalled with
                  // more than 12 pictures past seekFrameBase.
                  activity.sendSeekLog(activity.seekLog.update(elapsedRealtime, update == LandingState.LANDED
                      || activity.seekPlan.stallAt < 0L && activity.playing && activity.vlcFrameCount > activity.seekFrameBase + 12,
                      new ActionCallback(activity, (byte) 6)));
                }
              }
            } catch (Exception e) {
              // Statistics are best-effort; skip this tick
            } finally {
              // Releases the media obtained from getMedia on every exit, including failures.
              media.release();
            }
          }
        }
        // Throttled to every 1 s until the first frame and every 30 s after it; lastStatsAt is
        // updated before fetching, so a failed fetch still waits a full interval.
        if (elapsedRealtime - activity.lastStatsAt >= (activity.firstFrameShown ? 30000 : 1000)) {
          activity.lastStatsAt = elapsedRealtime;
          IMedia media = vlcPlayer.getMedia();
          if (media != null) {
            try {
              try {
                IMedia.Stats stats = media.getStats();
                if (stats != null) {
                  activity.postToWeb("vlcstats", new JSONObject().put("shown", stats.displayedPictures).put("lost", stats.lostPictures).put("decoded", stats.decodedVideo));
                  // Keeps the latest frame counts in the nova_crash preferences, written
                  // asynchronously by apply().
                  activity.getSharedPreferences("nova_crash", Context.MODE_PRIVATE).edit().putString("vlcFrames", "shown " + stats.displayedPictures + " \u00b7 lost " + stats.lostPictures + " \u00b7 decoded " + stats.decodedVideo).apply();
                  // The first displayed picture happens once: it hides the cover and sets
                  // firstFrameShown, which also moves the throttle above to 30 s.
                  if (!activity.firstFrameShown && stats.displayedPictures > 0) {
                    activity.firstFrameShown = true;
                    activity.coverView.setVisibility(View.GONE);
                    boolean seekable = true;
                    try {
                      // If isSeekable throws, the player is reported as seekable.
                      seekable = vlcPlayer.isSeekable();
                    } catch (Throwable ignored) {
                    }
                    activity.sendSeekable(seekable);
                    // Time to first frame is measured from lastSeekCommandAt.
                    activity.postToWeb("firstframe", new JSONObject().put("ms", elapsedRealtime - activity.lastSeekCommandAt).put("vlc", true));
                    activity.sendTrackList();
                  }
                }
              } catch (Exception e) {
                Log.w("NovaVlc", "statistics unavailable", e);
              }
            } finally {
              media.release();
            }
          }
        }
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
      // ExoPlayer reports an unknown duration as a negative constant, which becomes 0 here.
      activity.durationMs = duration > 0 ? duration : 0L;
      activity.bufferedMs = exoPlayer.getBufferedPosition();
      activity.playing = exoPlayer.isPlaying();
      activity.playbackState = exoPlayer.getPlaybackState();
      DecoderCounters videoDecoderCounters = exoPlayer.getVideoDecoderCounters();
      if (videoDecoderCounters != null) {
        // ensureUpdated is called before the counters are read so they reflect the decoder's
        // latest values.
        videoDecoderCounters.ensureUpdated();
        activity.renderedFrames = videoDecoderCounters.renderedOutputBufferCount;
        activity.droppedFrames = videoDecoderCounters.droppedBufferCount;
      } else {
        activity.renderedFrames = -1;
        activity.droppedFrames = -1;
      }
      if (activity.playerReady && activity.firstFrameShown) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The seek plan treats the player as playing whenever it wants to play and is READY or
        // BUFFERING, not only while isPlaying is true.
        activity.onSeekOutcome(activity.seekPlan.update(activity.lastTimeMs, exoPlayer.getPlayWhenReady() && (activity.playbackState == Player.STATE_READY || activity.playbackState == Player.STATE_BUFFERING), activity.renderedFrames, elapsedRealtime));
        SeekLog seekLog = activity.seekLog;
        if (seekLog.pending) {
          // A seek pending 13 s or more triggers a MainActivityTask on the playback looper, and
          // setting seekDone stops it from firing again while that flag stays set. Example:
          // startedAt 1000 and now 14500 give 13500, so it fires.
          if (!activity.seekDone && (seekLog.pending ? elapsedRealtime - seekLog.startedAt : 0L) >= 13000) {
            activity.seekDone = true;
            try {
              // A failure to reach the playback looper is ignored, and the seek log is still
              // updated below.
              new Handler(exoPlayer.getPlaybackLooper()).post(new MainActivityTask(activity, (byte) 12));
            } catch (Throwable ignored) {
            }
          }
          // Done means READY with either no counters (-1) or a rendered count past seekFrameBase.
          activity.sendSeekLog(activity.seekLog.update(elapsedRealtime, activity.playbackState == Player.STATE_READY && (activity.renderedFrames < 0 || activity.renderedFrames > activity.seekFrameBase), new PlayerCallback(activity, exoPlayer, (byte) 3)));
        }
      }
    }
    activity.mainHandler.postDelayed(this, 250L);
  }
}
