package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;

import androidx.media3.common.MediaItem;

import java.io.IOException;

/**
 * Consumer bound to one media item and one error. Tag 0 reports them to the accepted listener as a
 * prepare error, any other tag as a download error.
 */
public final class c implements Consumer {
    public final byte c;
    public final MediaItem d;
    public final IOException e;

    public c(MediaItem downloadCallback, IOException error, byte b) {
        this.c = b;
        this.d = downloadCallback;
        this.e = error;
    }

    @Override
    public final void accept(Object obj) {
        byte kind = this.c;
        IOException error = this.e;
        MediaItem downloadCallback = this.d;
        PreCacheHelper.Listener listener = (PreCacheHelper.Listener) obj;
        switch (kind) {
            case 0:
                listener.onPrepareError(downloadCallback, error);
                return;
            default:
                listener.onDownloadError(downloadCallback, error);
                return;
        }
    }
}
