package unnamed;

/**
 * String helpers.
 */
public final class Strings {
    private Strings() {
    }

    /** Joins the three parts in order. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** prefix, the number, then suffix. */
    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** True when the value is Copyable. */
    public static boolean isCopyable(Object value) {
        return value instanceof Copyable;
    }

    /** (seed + text.hashCode()) * multiplier, one step of a running hash. */
    public static int combineHash(int seed, int multiplier, String text) {
        return (seed + text.hashCode()) * multiplier;
    }
}
