package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Runnable delivering a period event to the callback. Tag 0 reports the period prepared, any other
 * tag asks to continue loading it.
 */
public final class PeriodCallbackTask implements Runnable {
    public final byte kind;
    public final MediaPeriod.Callback preloadMediaPeriodCallback;
    public final MediaPeriod mediaPeriod;

    public PeriodCallbackTask(MediaPeriod.Callback preloadMediaPeriodCallback, MediaPeriod mediaPeriod, byte kind) {
        this.kind = kind;
        this.preloadMediaPeriodCallback = preloadMediaPeriodCallback;
        this.mediaPeriod = mediaPeriod;
    }

    @Override
    public final void run() {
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
