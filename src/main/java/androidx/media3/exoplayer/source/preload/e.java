package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.offline.Download;

import java.io.IOException;

public final class e implements Runnable {
    public final byte c;
    public final PreCacheHelper.Listener d;
    public final Object e;

    public e(PreCacheHelper.Listener downloadCallback, Object task, byte b) {
        this.c = b;
        this.d = downloadCallback;
        this.e = task;
    }

    @Override
    public final void run() {
        byte kind = this.c;
        Object task = this.e;
        PreCacheHelper.Listener downloadCallback = this.d;
        // Tags 0 (stopped) and 1 (progress) treat the stored object as a Download; any other tag treats
        // it as a Consumer of the listener.
        // The type is only checked when run.
        switch (kind) {
            case 0:
                Download stopped = (Download) task;
                if (stopped.failureReason != Download.FAILURE_REASON_NONE) {
                    downloadCallback.onDownloadError(stopped.request.toMediaItem(), new IOException("download failed"));
                }
                return;
            case 1:
                Download progress = (Download) task;
                downloadCallback.onPreCacheProgress(progress.request.toMediaItem(), progress.contentLength, progress.getBytesDownloaded(), progress.getPercentDownloaded());
                return;
            default:
                ((Consumer) task).accept(downloadCallback);
                return;
        }
    }
}
