package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;

import androidx.media3.common.MediaItem;

import java.io.IOException;

/**
 * Consumer bound to one media item and one error. Tag 0 reports them to the accepted listener as a
 * prepare error, any other tag as a download error.
 */
public final class PreCacheErrorNotifier implements Consumer {
    public final byte kind;
    public final MediaItem mediaItem;
    public final IOException error;

    public PreCacheErrorNotifier(MediaItem mediaItem, IOException error, byte kind) {
        this.kind = kind;
        this.mediaItem = mediaItem;
        this.error = error;
    }

    @Override
    public final void accept(Object obj) {
        PreCacheHelper.Listener listener = (PreCacheHelper.Listener) obj;
        switch (kind) {
            case 0:
                listener.onPrepareError(mediaItem, error);
                return;
            default:
                listener.onDownloadError(mediaItem, error);
                return;
        }
    }
}
