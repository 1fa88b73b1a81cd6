package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.util.ReleasableExecutor;

import com.google.common.base.Supplier;

/**
 * Runnable applying one of two actions to the captured executor supplier: tag 0 releases the
 * executor it supplies, any other tag only asks it for one.
 */
public final class f implements Runnable {
    public final byte c;
    public final Supplier<ReleasableExecutor> d;

    public f(Supplier<ReleasableExecutor> releasableExecutorSupplier, byte b) {
        this.c = b;
        this.d = releasableExecutorSupplier;
    }

    @Override
    public final void run() {
        byte kind = this.c;
        Supplier<ReleasableExecutor> releasableExecutorSupplier = this.d;
        switch (kind) {
            case 0:
                releasableExecutorSupplier.get().release();
                return;
            default:
                releasableExecutorSupplier.get();
                return;
        }
    }
}
