package unnamed;

/**
 * A named unit of work; runCleanup returns the delay in ns before it runs again, or -1 for never.
 */
public abstract class NamedTask {
    public final String name;
    public final boolean cancelable;

    public NamedTask(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runCleanup();

    @Override
    public String toString() {
        return name;
    }
}
