package unnamed;

/**
 * Read view of HTTP header fields.
 */
public interface Headers {
    /** The last value of the named field, name matched ignoring case; null when absent. */
    String get(String name);
}
