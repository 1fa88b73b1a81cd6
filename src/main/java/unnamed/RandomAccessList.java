/*
 * Adds only the RandomAccess marker to AbstractImmutableList, passing every constructor argument
 * straight to the superclass.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessList extends AbstractImmutableList implements RandomAccess {
    public RandomAccessList(KeyedMultimap listHolder, Object key, List list, AbstractImmutableList abstractImmutableList) {
        super(listHolder, key, list, abstractImmutableList);
    }
}
