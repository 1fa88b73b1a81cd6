package unnamed;

/** The single reflection factory; without full reflection a reference reflects itself. */
public final class ReflectionFactory {
    public static final ReflectionFactory INSTANCE = new ReflectionFactory();

    private ReflectionFactory() {
    }
}
