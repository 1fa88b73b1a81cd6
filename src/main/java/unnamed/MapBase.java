package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Hash map kept in dense arrays: the keys and values of the first size slots, entries holding
 * each slot's successor in its bucket chain (-1 ends a chain) and table (an int[]) the first slot
 * of each bucket. Removal moves the last slot into the hole. Every structural change adds 32 to
 * modCount, which iterators compare.
 */
public class MapBase extends AbstractMap {
    /** What removeKey returns for an absent key. */
    public static final Object NOT_FOUND = new Object();
    public static final Object MARKER = NOT_FOUND;

    /** Null until the first put and again after clear. */
    public Object table;
    public int[] entries;
    public Object[] keys;
    public Object[] values;
    public int size;
    public int modCount;

    /** This map never hands its work to another map, so there is no delegate. */
    public Map delegateMap() {
        return null;
    }

    public boolean needsAllocation() {
        return table == null;
    }

    public int hashMask() {
        return ((int[]) table).length - 1;
    }

    public int[] entryArray() {
        return entries;
    }

    public Object[] keyArray() {
        return keys;
    }

    public Object[] valueArray() {
        return values;
    }

    /** The slot of key, or -1. */
    public int indexOf(Object key) {
        if (needsAllocation()) {
            return -1;
        }
        for (int i = ((int[]) table)[ClassRef.smear(key) & hashMask()]; i != -1; i = entries[i]) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        return index == -1 ? null : values[index];
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) != -1;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index != -1) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        if (needsAllocation()) {
            resize(4);
        } else if (size == keys.length) {
            resize(size * 2);
        }
        int[] heads = (int[]) table;
        int bucket = ClassRef.smear(key) & hashMask();
        keys[size] = key;
        values[size] = value;
        entries[size] = heads[bucket];
        heads[bucket] = size;
        size++;
        modCount += 32;
        return null;
    }

    /** Grows the arrays to capacity, a power of two, and rebuilds the bucket chains. */
    private void resize(int capacity) {
        keys = keys == null ? new Object[capacity] : Arrays.copyOf(keys, capacity);
        values = values == null ? new Object[capacity] : Arrays.copyOf(values, capacity);
        entries = new int[capacity];
        int[] heads = new int[capacity];
        Arrays.fill(heads, -1);
        for (int i = 0; i < size; i++) {
            int bucket = ClassRef.smear(keys[i]) & (capacity - 1);
            entries[i] = heads[bucket];
            heads[bucket] = i;
        }
        table = heads;
    }

    /**
     * Moves the last slot into index, which its chain no longer links; the caller then lowers size.
     */
    public void moveLastEntry(int index, int mask) {
        int last = size - 1;
        if (index < last) {
            int[] heads = (int[]) table;
            int bucket = ClassRef.smear(keys[last]) & mask;
            if (heads[bucket] == last) {
                heads[bucket] = index;
            } else {
                int i = heads[bucket];
                while (entries[i] != last) {
                    i = entries[i];
                }
                entries[i] = index;
            }
            keys[index] = keys[last];
            values[index] = values[last];
            entries[index] = entries[last];
        }
        keys[last] = null;
        values[last] = null;
    }

    /** Removes key and returns its value, or NOT_FOUND when absent. */
    public Object removeKey(Object key) {
        if (needsAllocation()) {
            return NOT_FOUND;
        }
        int mask = hashMask();
        int index = HashTables.removeEntry(key, null, mask, table, entries, keys, null);
        if (index == -1) {
            return NOT_FOUND;
        }
        Object old = values[index];
        moveLastEntry(index, mask);
        size--;
        modCount += 32;
        return old;
    }

    @Override
    public Object remove(Object key) {
        Object old = removeKey(key);
        return old == NOT_FOUND ? null : old;
    }

    @Override
    public void clear() {
        if (!needsAllocation()) {
            table = null;
            entries = null;
            keys = null;
            values = null;
            size = 0;
            modCount += 32;
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Set entrySet() {
        return new MapSetView(this, (byte) 0);
    }

    @Override
    public Set keySet() {
        return new MapSetView(this, (byte) 1);
    }
}
