package unnamed;

import java.util.concurrent.Executor;

public final class SwitchingExecutor implements Executor {
    public final byte mode;

    public SwitchingExecutor(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            // Mode 0 runs the task at once on the calling thread; every other mode is the video
            // graph's no-op executor and drops it.
            case 0:
                runnable.run();
                return;
            default:
                return;
        }
    }
}
