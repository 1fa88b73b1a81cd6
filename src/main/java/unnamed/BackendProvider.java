package unnamed;

/** A function of no arguments that produces a value. */
public interface BackendProvider {
    Object call();
}
