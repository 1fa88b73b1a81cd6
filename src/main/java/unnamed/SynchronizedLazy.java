/*
 * Runs the initializer once, on the first get or getValue that finds the value unset, and hands
 * back the stored result on every later call.
 */
package unnamed;

/** A value made once, on first use, by its initializer; thread-safe. */
public final class SynchronizedLazy {
    private BackendProvider initializer;
    private volatile Object value;
    private volatile boolean ready;

    public SynchronizedLazy(BackendProvider initializer) {
        this.initializer = initializer;
    }

    public Object getValue() {
        if (!ready) {
            synchronized (this) {
                if (!ready) {
                    value = initializer.call();
                    // Set only after value is written, so a thread that reads ready as true also
                    // sees the value; if the initializer throws, ready stays false and the next
                    // call retries.
                    ready = true;
                    initializer = null;
                }
            }
        }
        return value;
    }

    public Object get() {
        return getValue();
    }
}
