package unnamed;

/** A value that a fold over a Resolver passes through unchanged. */
public interface Value {
}
