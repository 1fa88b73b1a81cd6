package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;

public final class e implements Runnable {
    public final byte c;
    public final PreCacheHelper.DownloadCallback d;
    public final Object e;

    public e(PreCacheHelper.DownloadCallback downloadCallback, Object task, byte b) {
        this.c = b;
        this.d = downloadCallback;
        this.e = task;
    }

    @Override
    public final void run() {
        byte kind = this.c;
        Object task = this.e;
        PreCacheHelper.DownloadCallback downloadCallback = this.d;
        // Tags 0 and 1 treat the stored object as a Task; any other tag treats it as a Consumer.
        // The type is only checked when run.
        switch (kind) {
            case 0:
                PreCacheHelper.DownloadCallback.d(downloadCallback, (PreCacheHelper.Task) task);
                return;
            case 1:
                PreCacheHelper.DownloadCallback.g(downloadCallback, (PreCacheHelper.Task) task);
                return;
            default:
                PreCacheHelper.DownloadCallback.b(downloadCallback, (Consumer) task);
                return;
        }
    }
}
