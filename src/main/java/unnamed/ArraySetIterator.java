package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator over a map's keys, entries or values, chosen by kind. */
public final class ArraySetIterator implements Iterator {
    /**
     * Index of the next element, or -1 once exhausted; an empty map starts at -1.
     */
    public int cursor;
    /**
     * Index last returned by next, or -1 when remove is not allowed.
     */
    public int lastIndex;
    /**
     * The source map's modCount this iterator expects.
     * Used to detect concurrent modification.
     */
    public int modCount;
    public final MapBase collection;
    public final MapBase source;

    /** Variant selector for [next]: 0 keys, 1 entries, otherwise values. */
    public final byte kind;

    /**
     * collection and source refer to the same map.
     */
    public ArraySetIterator(MapBase map, byte kind) {
        this.kind = kind;
        collection = map;
        source = map;
        modCount = map.modCount;
        cursor = map.isEmpty() ? -1 : 0;
        lastIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        return cursor >= 0;
    }

    /** @implNote This implementation checks for concurrent modification. */
    @Override
    public final Object next() {
        MapBase source = this.source;
        // The modification check runs before the hasNext check, so a changed map reports
        // ConcurrentModificationException even past the end.
        if (source.modCount != modCount) {
            throw new ConcurrentModificationException();
        }
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int index = cursor;
        MapBase map = collection;
        lastIndex = index;
        final Object result = switch (kind) {
             case 0 -> map.keyArray()[index];
             case 1 -> new ArrayEntry(map, index);
             default -> map.valueArray()[index];
        };
        int next = cursor + 1;
        // With size 3, cursor goes 0, 1, 2 and then -1.
        cursor = (next >= source.size) ? -1 : next;
        return result;
    }

    /**
     * @implNote This implementation checks whether the map has been concurrently modified since this iterator's
     * creation.
     */
    @Override
    public final void remove() {
        MapBase source = this.source;
        if (source.modCount != modCount) {
            throw new ConcurrentModificationException();
        }
        Checks.checkState("no calls to next() since the last call to remove()", lastIndex >= 0);
        // Advanced before the remove so this iterator keeps matching source.modCount; the step
        // must equal what remove adds to it.
        modCount += 32;
        int index = lastIndex;
        source.remove(source.keyArray()[index]);
        // At the end, cursor -1 becomes -2, which hasNext still reports as exhausted.
        --cursor;
        lastIndex = -1;
    }
}
