/*
 * Clamps integers into an inclusive range, e.g. coerceIn(12, 0, 10) gives 10.
 */
package unnamed;

/** Range helpers. */
public final class Ranges {
    private Ranges() {
    }

    public static int coerceIn(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
