package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.offline.Download;

public final class d implements Consumer {
    public final byte c;
    public final MediaItem d;
    public final Object e;

    public d(MediaItem downloadCallback, Object item, byte b) {
        this.c = b;
        this.d = downloadCallback;
        this.e = item;
    }

    @Override
    public final void accept(Object obj) {
        byte kind = this.c;
        Object item = this.e;
        MediaItem downloadCallback = this.d;
        // The stored item's type depends on the tag: tag 0 expects the prepared MediaItem, any other
        // the Download whose progress is reported for the helper's item d.
        // A mismatch only fails here, not at construction.
        switch (kind) {
            case 0:
                ((PreCacheHelper.Listener) obj).onPrepared(downloadCallback, (MediaItem) item);
                return;
            default:
                Download download = (Download) item;
                ((PreCacheHelper.Listener) obj).onPreCacheProgress(downloadCallback, download.contentLength, download.getBytesDownloaded(), download.getPercentDownloaded());
                return;
        }
    }
}
