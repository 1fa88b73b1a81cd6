package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Runnable delivering a period event to the callback. Tag 0 reports the period prepared, any other
 * tag asks to continue loading it.
 */
public final class g implements Runnable {
    public final byte c;
    public final MediaPeriod.Callback d;
    public final MediaPeriod e;

    public g(MediaPeriod.Callback preloadMediaPeriodCallback, MediaPeriod mediaPeriod, byte b) {
        this.c = b;
        this.d = preloadMediaPeriodCallback;
        this.e = mediaPeriod;
    }

    @Override
    public final void run() {
        byte kind = this.c;
        MediaPeriod mediaPeriod = this.e;
        MediaPeriod.Callback preloadMediaPeriodCallback = this.d;
        switch (kind) {
            case 0:
                preloadMediaPeriodCallback.onPrepared(mediaPeriod);
                return;
            default:
                preloadMediaPeriodCallback.onContinueLoadingRequested(mediaPeriod);
                return;
        }
    }
}
