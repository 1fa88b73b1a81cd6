package unnamed;

/** Closing a resource when a block that used it failed. */
public final class UnwrappedType {
    private UnwrappedType() {
    }

    /**
     * Closes the resource; with a cause (the block's failure) a failure to close is added to it as
     * suppressed, so the cause is the one that propagates.
     */
    public static void closeFinally(AutoCloseable resource, Throwable cause) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            if (cause == null) {
                throw UnwrappedType.<RuntimeException>sneakyThrow(closeFailure);
            }
            cause.addSuppressed(closeFailure);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
