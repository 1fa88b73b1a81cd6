package unnamed;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

/**
 * kind picks one of nine builder factory calls, and each get() makes a fresh call with the stored
 * context.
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
                return DefaultPreloadManager.Builder.d(context);
            case 1:
                return DefaultPreloadManager.Builder.b(context);
            case 2:
                return DefaultPreloadManager.Builder.e(context);
            case 3:
                return ExoPlayer.Builder.b(context);
            case 4:
                return ExoPlayer.Builder.e(context);
            case 5:
                return ExoPlayer.Builder.d(context);
            case 6:
                return ExoPlayer.Builder.u(context);
            case 7:
                return ExoPlayer.Builder.l(context);
            // Any kind above 7 lands here.
            default:
                return ExoPlayer.Builder.k(context);
        }
    }
}
