package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.offline.Download;

import java.io.IOException;

public final class DownloadEventTask implements Runnable {
    public final byte kind;
    public final PreCacheHelper.Listener listener;
    public final Object payload;

    public DownloadEventTask(PreCacheHelper.Listener listener, Object payload, byte kind) {
        this.kind = kind;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Tags 0 (stopped) and 1 (progress) treat the stored object as a Download; any other tag treats
        // it as a Consumer of the listener.
        // The type is only checked when run.
        switch (kind) {
            case 0:
                Download stopped = (Download) payload;
                if (stopped.failureReason != Download.FAILURE_REASON_NONE) {
                    listener.onDownloadError(stopped.request.toMediaItem(), new IOException("download failed"));
                }
                return;
            case 1:
                Download progress = (Download) payload;
                listener.onPreCacheProgress(progress.request.toMediaItem(), progress.contentLength, progress.getBytesDownloaded(), progress.getPercentDownloaded());
                return;
            default:
                ((Consumer) payload).accept(listener);
                return;
        }
    }
}
