/*
 * Wraps an array as a fixed-size List that writes through to it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class ArrayLists {
    private ArrayLists() {
    }

    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
