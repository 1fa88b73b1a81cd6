package unnamed;

/** A mutable slot for the failure of a player close; null when the close went through. */
public final class PatternHolder {
    public Throwable cause;
}
