// Stand-in for the native LibVLC engine: a player that decodes and renders nothing but keeps the
// player's state (media, playing, time, tracks) and reports its events to the listener.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * A player. Calls may come from any thread; events and surface callbacks are delivered on the
 * main thread. The clock runs while playing; the length of a stream is not known (-1).
 */
public class MediaPlayer {
    /** How the video is fitted into its surface. */
    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FIT_SCREEN,
        SURFACE_FILL
    }

    /** A player event; type is one of the constants below. */
    public static class Event extends AbstractVLCEvent {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int Vout = 0x112;

        protected Event(int type, long arg1, float argf1) {
            super(type, arg1, argf1);
        }

        public float getBuffering() {
            return argf1;
        }

        public int getVoutCount() {
            return (int) arg1;
        }
    }

    /** Receives the player's events on the main thread. */
    public interface EventListener {
        void onEvent(AbstractVLCEvent event);
    }

    /** A selectable track as the player lists it; id -1 is the "Disable" entry. */
    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public final LibVLC libVlc;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private volatile EventListener listener;
    private IMedia media;
    private boolean opened;
    private boolean playing;
    private long timeBase;
    private long playingSince;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private boolean released;

    public MediaPlayer(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Attaches the video output to the layout; the surfaces are reported created on the main thread. */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
        vout.layout = layout;
        mainHandler.post(() -> {
            if (vout.layout != null) {
                for (IVLCVout.Callback callback : vout.callbacks) {
                    callback.onSurfacesCreated(vout);
                }
            }
        });
    }

    /** Detaches the video output; the surfaces are reported destroyed on the main thread. */
    public void detachViews() {
        if (vout.layout == null) {
            return;
        }
        vout.layout = null;
        mainHandler.post(() -> {
            for (IVLCVout.Callback callback : vout.callbacks) {
                callback.onSurfacesDestroyed(vout);
            }
        });
    }

    /** Sets the media to play next; a running playback is stopped first. */
    public synchronized void setMedia(IMedia media) {
        if (opened) {
            stop();
        }
        this.media = media;
    }

    /** A reference to the current media, or null; the caller releases it. */
    public synchronized IMedia getMedia() {
        return media;
    }

    /** Opens the media if needed and plays: Opening (first time), Vout (with views attached), Playing. */
    public synchronized void play() {
        if (released || media == null || playing) {
            return;
        }
        if (!opened) {
            opened = true;
            timeBase = 0L;
            post(Event.Opening, 0L);
            audioTrack = firstTrackId(IMedia.Track.Type.Audio);
            if (vout.layout != null) {
                post(Event.Vout, 1L);
            }
        }
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        post(Event.Playing, 0L);
    }

    public synchronized void pause() {
        if (!playing) {
            return;
        }
        timeBase = getTime();
        playing = false;
        post(Event.Paused, 0L);
    }

    /** Stops playback and closes the media; the media stays set for a later play. */
    public synchronized void stop() {
        if (!opened) {
            return;
        }
        playing = false;
        opened = false;
        timeBase = 0L;
        audioTrack = -1;
        spuTrack = -1;
        post(Event.Stopped, 0L);
    }

    /** Stops and frees the player; it is not used afterwards. */
    public synchronized void release() {
        stop();
        detachViews();
        listener = null;
        media = null;
        released = true;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isSeekable() {
        return opened;
    }

    /** The playback time in ms, -1 when nothing is open. */
    public synchronized long getTime() {
        if (!opened) {
            return -1L;
        }
        return timeBase + (playing ? SystemClock.elapsedRealtime() - playingSince : 0L);
    }

    public synchronized void setTime(long time) {
        if (!opened) {
            return;
        }
        timeBase = time;
        playingSince = SystemClock.elapsedRealtime();
    }

    /** The stream's length in ms; the stand-in reads no stream, so it is unknown (-1). */
    public long getLength() {
        return -1L;
    }

    /** Nothing is drawn, so the scale has nothing to act on. */
    public void setVideoScale(ScaleType type) {
    }

    /** The first video track of the open media, or null. */
    public synchronized IMedia.VideoTrack getCurrentVideoTrack() {
        if (!opened) {
            return null;
        }
        List<IMedia.Track> video = tracks(IMedia.Track.Type.Video);
        return video.isEmpty() ? null : (IMedia.VideoTrack) video.get(0);
    }

    public synchronized int getAudioTrack() {
        return audioTrack;
    }

    public synchronized int getSpuTrack() {
        return spuTrack;
    }

    /** Selects the audio track by id; -1 turns audio off. */
    public synchronized boolean setAudioTrack(int id) {
        audioTrack = id;
        return true;
    }

    /** Selects the subtitle track by id; -1 turns subtitles off. */
    public synchronized boolean setSpuTrack(int id) {
        spuTrack = id;
        return true;
    }

    /** The audio tracks with a leading "Disable" entry, or null when nothing is open. */
    public synchronized TrackDescription[] getAudioTracks() {
        return descriptions(IMedia.Track.Type.Audio);
    }

    /** The subtitle tracks with a leading "Disable" entry, or null when nothing is open. */
    public synchronized TrackDescription[] getSpuTracks() {
        return descriptions(IMedia.Track.Type.Text);
    }

    private TrackDescription[] descriptions(int type) {
        List<IMedia.Track> tracks = tracks(type);
        if (!opened || tracks.isEmpty()) {
            return null;
        }
        TrackDescription[] out = new TrackDescription[tracks.size() + 1];
        out[0] = new TrackDescription(-1, "Disable");
        for (int i = 0; i < tracks.size(); i++) {
            IMedia.Track track = tracks.get(i);
            out[i + 1] = new TrackDescription(track.id, track.description);
        }
        return out;
    }

    private List<IMedia.Track> tracks(int type) {
        List<IMedia.Track> out = new ArrayList<>();
        IMedia m = media;
        if (m != null) {
            for (int i = 0; i < m.getTrackCount(); i++) {
                IMedia.Track track = m.getTrack(i);
                if (track.type == type) {
                    out.add(track);
                }
            }
        }
        return out;
    }

    private int firstTrackId(int type) {
        List<IMedia.Track> tracks = tracks(type);
        return tracks.isEmpty() ? -1 : tracks.get(0).id;
    }

    private void post(int type, long arg1) {
        Event event = new Event(type, arg1, 0.0F);
        mainHandler.post(() -> {
            EventListener l = listener;
            if (l != null) {
                l.onEvent(event);
            }
        });
    }

    /** The player's video output. */
    private final class Vout implements IVLCVout {
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        volatile VLCVideoLayout layout;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }
    }
}
