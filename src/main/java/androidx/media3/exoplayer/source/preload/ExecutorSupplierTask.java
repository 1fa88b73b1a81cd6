package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.util.ReleasableExecutor;

import com.google.common.base.Supplier;

/**
 * Runnable applying one of two actions to the captured executor supplier: tag 0 releases the
 * executor it supplies, any other tag only asks it for one.
 */
public final class ExecutorSupplierTask implements Runnable {
    public final byte kind;
    public final Supplier<ReleasableExecutor> releasableExecutorSupplier;

    public ExecutorSupplierTask(Supplier<ReleasableExecutor> releasableExecutorSupplier, byte kind) {
        this.kind = kind;
        this.releasableExecutorSupplier = releasableExecutorSupplier;
    }

    @Override
    public final void run() {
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
