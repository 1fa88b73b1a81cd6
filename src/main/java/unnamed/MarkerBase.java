package unnamed;

/**
 * Base of marker results.
 */
public abstract class MarkerBase {
}
