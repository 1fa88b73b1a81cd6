// Stand-in for the native LibVLC engine: a media item opened from a URI; it demuxes nothing.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.videolan.libvlc.interfaces.IMedia;

/**
 * A media item. The native engine finds the tracks in the stream; this stand-in reads no stream,
 * so its tracks are the ones put in {@link #tracks}. Its statistics count nothing, as nothing is
 * decoded or shown.
 */
public class Media implements IMedia {
    public final LibVLC libVlc;
    public final Uri uri;
    public final List<Track> tracks = new CopyOnWriteArrayList<>();
    private final Stats stats = new Stats();

    public Media(LibVLC libVlc, Uri uri) {
        this.libVlc = libVlc;
        this.uri = uri;
    }

    @Override
    public Stats getStats() {
        return stats;
    }

    @Override
    public int getTrackCount() {
        return tracks.size();
    }

    @Override
    public Track getTrack(int index) {
        return tracks.get(index);
    }

    /** Gives back a reference; the stand-in holds no native memory, so nothing is freed. */
    @Override
    public void release() {
    }
}
