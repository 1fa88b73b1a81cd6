package unnamed;

/**
 * Failures for states that should not occur.
 */
public final class Assertions {
    private Assertions() {
    }

    /** Throws IllegalStateException with message followed by the state. */
    public static void unexpectedState(String message, Object state) {
        throw new IllegalStateException(message + state);
    }

    /** Throws IllegalStateException. */
    public static void illegalState() {
        throw new IllegalStateException();
    }
}
