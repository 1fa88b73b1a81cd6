package unnamed;

/**
 * Adds no members; all behaviour comes from Closeables.
 */
public final class ResultMarker extends Closeables {
}
