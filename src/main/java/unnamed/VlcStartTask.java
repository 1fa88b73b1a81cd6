package unnamed;

import android.net.Uri;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Runs on the I/O executor: opens url as the VLC player's media, then marks the media ready on the
 * main thread (UnwrapTask mode 0), where playback starts once the surface is ready too.
 */
public final class VlcStartTask implements Runnable {
    public final MainActivity activity;
    public final MediaPlayer player;
    public final LibVLC libVlc;
    public final String url;
    public final BooleanHolder mediaReady;
    public final BooleanHolder surfaceReady;
    public final BooleanHolder started;

    public VlcStartTask(MainActivity activity, MediaPlayer player, LibVLC libVlc, String url,
                        BooleanHolder mediaReady, BooleanHolder surfaceReady, BooleanHolder started) {
        this.activity = activity;
        this.player = player;
        this.libVlc = libVlc;
        this.url = url;
        this.mediaReady = mediaReady;
        this.surfaceReady = surfaceReady;
        this.started = started;
    }

    @Override
    public final void run() {
        Media media = new Media(libVlc, Uri.parse(url));
        player.setMedia(media);
        // The player keeps its own reference.
        media.release();
        activity.runOnUiThread(new UnwrapTask(mediaReady, surfaceReady, started, activity, player));
    }
}
