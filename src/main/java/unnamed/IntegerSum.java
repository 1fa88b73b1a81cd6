/*
 * Adds two ints; overflow wraps, so MAX_VALUE + 1 gives MIN_VALUE.
 */
package unnamed;

/** Adds two integers. */
public final class IntegerSum {
    public static final IntegerSum INSTANCE = new IntegerSum();

    public int sum(int a, int b) {
        return a + b;
    }
}
