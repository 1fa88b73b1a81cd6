package unnamed;

/**
 * Re-entry of a suspended resumable call.
 */
public final class ContinuationSupport {
    private ContinuationSupport() {
    }

    /** Continues the call held by continuation; it completes with the value it was resumed with. */
    public static Object reenter(HeaderList source, Stack target, boolean started, ResumableContinuation continuation) {
        return continuation.result;
    }
}
