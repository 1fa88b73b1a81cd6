package unnamed;

/**
 * Fold orientations (HORIZONTAL, VERTICAL) and fold states (FLAT, HALF_OPENED).
 */
public enum Marker {
    HORIZONTAL,
    VERTICAL,
    FLAT,
    HALF_OPENED
}
