/*
 * A navigable key-set view over a KeyedMultimap's navigable map. Each lookup delegates to the
 * map's matching key query. Range and descending sets wrap the matching map view, which the
 * NavigableMap contract backs by the same map, in a new instance that keeps the same multimap.
 * pollFirst and pollLast take the first key from the ascending or descending iterator and remove
 * it through that iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

public final class NavigableMapKeySet extends MapView implements NavigableSet {
    public final KeyedMultimap multimap;

    public NavigableMapKeySet(KeyedMultimap keyedMultimap, NavigableMap<Object, Object> backingMap) {
        super(keyedMultimap, backingMap);
        this.multimap = keyedMultimap;
    }

    @Override
    public final NavigableMap navigableMap() {
        return (NavigableMap) ((SortedMap) this.map);
    }

    @Override
    public final Object ceiling(Object element) {
        return navigableMap().ceilingKey(element);
    }

    @Override
    public final Iterator<Object> descendingIterator() {
        return ((KeySetView) descendingSet()).iterator();
    }

    @Override
    public final NavigableSet<Object> descendingSet() {
        // The descending map reverses order, so on the returned set ceiling and floor act in the
        // opposite direction from this one.
        return new NavigableMapKeySet(this.multimap, navigableMap().descendingMap());
    }

    @Override
    public final Object floor(Object element) {
        return navigableMap().floorKey(element);
    }

    @Override
    public final NavigableSet<Object> headSet(Object toElement, boolean inclusive) {
        return new NavigableMapKeySet(this.multimap, navigableMap().headMap(toElement, inclusive));
    }

    @Override
    public final Object higher(Object element) {
        return navigableMap().higherKey(element);
    }

    @Override
    public final Object lower(Object element) {
        return navigableMap().lowerKey(element);
    }

    @Override
    public final Object pollFirst() {
        EntryIterator entryIterator = (EntryIterator) iterator();
        if (entryIterator.hasNext()) {
            Object next = entryIterator.next();
            // The removal goes through the iterator so that it reaches the backing map; an empty
            // set returns null, as NavigableSet specifies.
            entryIterator.remove();
            return next;
        }
        return null;
    }

    @Override
    public final Object pollLast() {
        Iterator<Object> descendingIterator = descendingIterator();
        if (descendingIterator.hasNext()) {
            Object next = descendingIterator.next();
            descendingIterator.remove();
            return next;
        }
        return null;
    }

    @Override
    public final NavigableSet<Object> subSet(Object fromElement, boolean fromInclusive, Object toElement, boolean toInclusive) {
        return new NavigableMapKeySet(this.multimap, navigableMap().subMap(fromElement, fromInclusive, toElement, toInclusive));
    }

    @Override
    public final NavigableSet<Object> tailSet(Object fromElement, boolean inclusive) {
        return new NavigableMapKeySet(this.multimap, navigableMap().tailMap(fromElement, inclusive));
    }

    @Override
    public final SortedSet headSet(Object toElement) {
        // The one-argument forms follow SortedSet: head excludes its bound, sub includes the lower
        // bound and excludes the upper, and tail includes its bound. Example: on keys 1, 2, 3,
        // subSet(1, 3) gives 1 and 2.
        return headSet(toElement, false);
    }

    @Override
    public final SortedSet subSet(Object fromElement, Object toElement) {
        return subSet(fromElement, true, toElement, false);
    }

    @Override
    public final SortedSet tailSet(Object fromElement) {
        return tailSet(fromElement, true);
    }
}
