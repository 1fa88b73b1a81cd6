/*
 * Lets a BackendProvider go where a Callable is needed, returning what the task's call returns.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Runs a BackendProvider as a Callable. */
public final class CallableAdapter implements Callable {
    public final BackendProvider task;

    public CallableAdapter(BackendProvider task) {
        this.task = task;
    }

    @Override
    public Object call() {
        return task.call();
    }
}
