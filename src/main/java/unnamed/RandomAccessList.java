package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * Adds the RandomAccess marker; all behaviour is inherited.
 */
public final class RandomAccessList extends AbstractImmutableList implements RandomAccess {
    public RandomAccessList(KeyedMultimap listHolder, Object obj, List list, AbstractImmutableList abstractImmutableList) {
        super(listHolder, obj, list, abstractImmutableList);
    }
}
