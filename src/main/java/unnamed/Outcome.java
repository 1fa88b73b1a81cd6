package unnamed;

/**
 * A completion state that ended with exception.
 */
public final class Outcome {
    public final Throwable exception;

    public Outcome(Throwable exception) {
        this.exception = exception;
    }
}
