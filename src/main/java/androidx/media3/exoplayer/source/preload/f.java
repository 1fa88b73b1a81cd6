package androidx.media3.exoplayer.source.preload;

/**
 * Runnable applying one of two ReleasableExecutorSupplier actions to the captured supplier; tag 0
 * selects one, any other tag the other.
 */
public final class f implements Runnable {
    public final byte c;
    public final PreCacheHelper.ReleasableExecutorSupplier d;

    public f(PreCacheHelper.ReleasableExecutorSupplier releasableExecutorSupplier, byte b) {
        this.c = b;
        this.d = releasableExecutorSupplier;
    }

    @Override
    public final void run() {
        byte kind = this.c;
        PreCacheHelper.ReleasableExecutorSupplier releasableExecutorSupplier = this.d;
        switch (kind) {
            case 0:
                PreCacheHelper.ReleasableExecutorSupplier.b(releasableExecutorSupplier);
                return;
            default:
                PreCacheHelper.ReleasableExecutorSupplier.a(releasableExecutorSupplier);
                return;
        }
    }
}
