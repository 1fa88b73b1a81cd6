package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class BuilderSupplier implements ObjectSupplier {
    public final byte kind;
    public final BandwidthMeter meter;

    public BuilderSupplier(BandwidthMeter bandwidthMeter, byte b) {
        this.kind = b;
        this.meter = bandwidthMeter;
    }

    @Override
    public final Object get() {
        // Tag 0 uses DefaultPreloadManager.Builder, tag 1 and any other value two different
        // ExoPlayer.Builder helpers, all with the same meter. Each get() calls again.
        switch (this.kind) {
            case 0:
                return DefaultPreloadManager.Builder.a(this.meter);
            case 1:
                return ExoPlayer.Builder.t(this.meter);
            default:
                return ExoPlayer.Builder.i(this.meter);
        }
    }
}
