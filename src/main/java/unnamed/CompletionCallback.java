package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Called once when a player release ends, on any thread. On the main thread it then either hands
 * the failure to onDone or lets the gate run its pending continuation.
 */
public final class CompletionCallback implements ResultCallback {
    public final BooleanHolder done;
    public final ReleaseGate gate;
    public final ReleaseFailureReporter onDone;

    public CompletionCallback(BooleanHolder done, ReleaseGate gate, ReleaseFailureReporter onDone) {
        this.done = done;
        this.gate = gate;
        this.onDone = onDone;
    }

    @Override
    public Object invoke(Object result) {
        synchronized (done) {
            if (done.value) return UnitValue.INSTANCE;
            done.value = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result instanceof Throwable) {
                gate.busy = false;
                gate.error = (Throwable) result;
                gate.pending = null;
                onDone.invoke((Throwable) result);
            } else {
                gate.finish();
            }
        });
        return UnitValue.INSTANCE;
    }
}
