package unnamed;

/**
 * Adds no members; all behaviour comes from MarkerBase.
 */
public final class ResultMarker extends MarkerBase {
}
