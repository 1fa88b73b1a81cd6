package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.offline.Download;

public final class PreCacheUpdateNotifier implements Consumer {
    public final byte kind;
    public final MediaItem mediaItem;
    public final Object payload;

    public PreCacheUpdateNotifier(MediaItem mediaItem, Object payload, byte kind) {
        this.kind = kind;
        this.mediaItem = mediaItem;
        this.payload = payload;
    }

    @Override
    public final void accept(Object obj) {
        // The stored item's type depends on the tag: tag 0 expects the prepared MediaItem, any other
        // the Download whose progress is reported for the helper's mediaItem.
        // A mismatch only fails here, not at construction.
        switch (kind) {
            case 0:
                ((PreCacheHelper.Listener) obj).onPrepared(mediaItem, (MediaItem) payload);
                return;
            default:
                Download download = (Download) payload;
                ((PreCacheHelper.Listener) obj).onPreCacheProgress(mediaItem, download.contentLength, download.getBytesDownloaded(), download.getPercentDownloaded());
                return;
        }
    }
}
