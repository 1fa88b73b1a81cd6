package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;

public final class d implements Consumer {
    public final byte c;
    public final PreCacheHelper.DownloadCallback d;
    public final Object e;

    public d(PreCacheHelper.DownloadCallback downloadCallback, Object item, byte b) {
        this.c = b;
        this.d = downloadCallback;
        this.e = item;
    }

    @Override
    public final void accept(Object obj) {
        byte kind = this.c;
        Object item = this.e;
        PreCacheHelper.DownloadCallback downloadCallback = this.d;
        // The stored item's type depends on the tag: tag 0 expects a MediaItem, any other a Task.
        // A mismatch only fails here, not at construction.
        switch (kind) {
            case 0:
                PreCacheHelper.DownloadCallback.a(downloadCallback, (MediaItem) item, (PreCacheHelper.Listener) obj);
                return;
            default:
                PreCacheHelper.DownloadCallback.e(downloadCallback, (PreCacheHelper.Task) item, (PreCacheHelper.Listener) obj);
                return;
        }
    }
}
