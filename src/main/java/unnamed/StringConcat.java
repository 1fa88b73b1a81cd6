package unnamed;

/** Builds a text from a prefix and a number. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }
}
