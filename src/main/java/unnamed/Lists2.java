package unnamed;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class Lists2 {
    private Lists2() {
    }

    /** A fixed-size list of the elements, in order. */
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
