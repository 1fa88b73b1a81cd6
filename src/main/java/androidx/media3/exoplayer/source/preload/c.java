package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;

import java.io.IOException;

/**
 * Consumer bound to one callback and one error. Tag 0 and any other tag hand both, with the
 * accepted listener, to different DownloadCallback handlers.
 */
public final class c implements Consumer {
    public final byte c;
    public final PreCacheHelper.DownloadCallback d;
    public final IOException e;

    public c(PreCacheHelper.DownloadCallback downloadCallback, IOException error, byte b) {
        this.c = b;
        this.d = downloadCallback;
        this.e = error;
    }

    @Override
    public final void accept(Object obj) {
        byte kind = this.c;
        IOException error = this.e;
        PreCacheHelper.DownloadCallback downloadCallback = this.d;
        PreCacheHelper.Listener listener = (PreCacheHelper.Listener) obj;
        switch (kind) {
            case 0:
                PreCacheHelper.DownloadCallback.c(downloadCallback, error, listener);
                return;
            default:
                PreCacheHelper.DownloadCallback.f(downloadCallback, error, listener);
                return;
        }
    }
}
