package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Sorted key set of a multimap's key-to-collection map. Removing a key through the iterator drops
 * its collection and lowers the multimap's total size.
 */
public abstract class MapView extends KeySetView implements SortedSet {
    public final KeyedMultimap owner;

    public MapView(KeyedMultimap owner, SortedMap map) {
        super(map);
        this.owner = owner;
    }

    public SortedMap navigableMap() {
        return (SortedMap) map;
    }

    @Override
    public EntryIterator iterator() {
        return new EntryIterator(owner, map.entrySet().iterator());
    }

    @Override
    public Comparator comparator() {
        return navigableMap().comparator();
    }

    @Override
    public Object first() {
        return navigableMap().firstKey();
    }

    @Override
    public Object last() {
        return navigableMap().lastKey();
    }
}
