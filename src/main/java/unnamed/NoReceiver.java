package unnamed;

/** The receiver of a reference that is not bound to one. */
public final class NoReceiver {
    public static final NoReceiver NO_RECEIVER = new NoReceiver();

    private NoReceiver() {
    }
}
