package unnamed;

/**
 * Re-entry of a suspended call.
 */
public final class SuspendRunner {
    private SuspendRunner() {
    }

    /** Continues the call held by continuation; it completes with the value it was resumed with. */
    public static Object run(Object receiver, ExecutionContext context, SuspendContinuation continuation) {
        return continuation.result;
    }
}
