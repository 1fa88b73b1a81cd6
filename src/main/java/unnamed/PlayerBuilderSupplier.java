package unnamed;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;

/**
 * kind picks one of nine builder factory calls, and each get() makes a fresh call with the stored
 * context. Kinds 0-2 are the preload manager builder's defaults (media source factory, bandwidth
 * meter, renderers factory), the others ExoPlayer.Builder's, in the library's order.
 */
public final class PlayerBuilderSupplier implements ObjectSupplier {
    public final byte kind;
    public final Context context;

    public PlayerBuilderSupplier(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return new DefaultMediaSourceFactory(context);
            case 1:
                return DefaultBandwidthMeter.getSingletonInstance(context);
            case 2:
                return new DefaultRenderersFactory(context);
            case 3:
                return new DefaultRenderersFactory(context);
            case 4:
                return new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
            case 5:
                return new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
            case 6:
                return new DefaultRenderersFactory(context);
            case 7:
                return new DefaultTrackSelector(context);
            // Any kind above 7 lands here.
            default:
                return DefaultBandwidthMeter.getSingletonInstance(context);
        }
    }
}
