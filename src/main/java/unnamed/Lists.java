package unnamed;

import java.util.Collection;

/**
 * Collection sizing helpers.
 */
public final class Lists {
    private Lists() {
    }

    /** The size of a collection, else 10. */
    public static int collectionSizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
