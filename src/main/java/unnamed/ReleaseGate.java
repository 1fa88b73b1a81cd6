package unnamed;

/**
 * Serialises player releases: while busy, a new request only replaces the pending continuation;
 * finish() runs the pending one. A failed release is kept in error.
 */
public final class ReleaseGate {
    public volatile boolean busy;
    public volatile BackendProvider pending;
    public volatile Throwable error;

    public void finish() {
        busy = false;
        BackendProvider next = pending;
        pending = null;
        if (next != null) {
            next.call();
        }
    }
}
