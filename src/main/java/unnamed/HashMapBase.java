package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Immutable map over an array of key, value, key, value... pairs, of which the first size pairs
 * are used. get scans the keys.
 */
public final class HashMapBase extends ImmutableMap implements FrozenMap {
    /** Key to value collection, read by ImmutableCollectionBase.contains; holds nothing. */
    public static final Map backingMap = Collections.emptyMap();

    public final transient Object[] table;
    public final transient int size;

    public HashMapBase(Object[] table, int size) {
        this.table = table;
        this.size = size;
    }

    @Override
    public Object get(Object key) {
        for (int i = 0; i < size; i++) {
            if (table[2 * i].equals(key)) {
                return table[2 * i + 1];
            }
        }
        return null;
    }

    @Override
    public int size() {
        return size;
    }
}
