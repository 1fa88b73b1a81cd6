package unnamed;

/**
 * Failed requirements.
 */
public final class Failures {
    private Failures() {
    }

    /** A write would overflow its segment. */
    public static void sizeExceeded() {
        throw new IllegalArgumentException("Failed requirement.");
    }
}
