package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class BuilderSupplier implements ObjectSupplier {
    public final byte kind;
    public final BandwidthMeter meter;

    public BuilderSupplier(BandwidthMeter bandwidthMeter, byte kind) {
        this.kind = kind;
        this.meter = bandwidthMeter;
    }

    @Override
    public final Object get() {
        // Tag 0 stands for DefaultPreloadManager.Builder's meter supplier, tag 1 and any other value
        // for two ExoPlayer.Builder ones; each of them hands back the stored meter.
        switch (this.kind) {
            case 0:
                return this.meter;
            case 1:
                return this.meter;
            default:
                return this.meter;
        }
    }
}
