package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Runnable delivering a period event to the callback. Tag 0 and any other tag reach different
 * handlers, both getting the same captured MediaPeriod.
 */
public final class g implements Runnable {
    public final byte c;
    public final PreloadMediaSource.PreloadMediaPeriodCallback d;
    public final MediaPeriod e;

    public g(PreloadMediaSource.PreloadMediaPeriodCallback preloadMediaPeriodCallback, MediaPeriod mediaPeriod, byte b) {
        this.c = b;
        this.d = preloadMediaPeriodCallback;
        this.e = mediaPeriod;
    }

    @Override
    public final void run() {
        byte kind = this.c;
        MediaPeriod mediaPeriod = this.e;
        PreloadMediaSource.PreloadMediaPeriodCallback preloadMediaPeriodCallback = this.d;
        switch (kind) {
            case 0:
                PreloadMediaSource.PreloadMediaPeriodCallback.b(preloadMediaPeriodCallback, mediaPeriod);
                return;
            default:
                PreloadMediaSource.PreloadMediaPeriodCallback.a(preloadMediaPeriodCallback, mediaPeriod);
                return;
        }
    }
}
