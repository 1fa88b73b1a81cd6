/*
 * Immutable set view of a map's entries, holding the map, an entry array and an explicit count
 * that size reports. Membership is answered by looking the key up in the map. Iteration and
 * copying go through asList, whose list comes from createAsList wrapping this set in an
 * ImmutableEntryList.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends ImmutableSet {
    public final transient ImmutableMap map;
    public final transient Object[] entries;
    public final transient int count;

    public ImmutableEntrySet(ImmutableMap map, Object[] entries, int count) {
        this.map = map;
        this.entries = entries;
        this.count = count;
    }

    @Override
    public final int copyInto(Object[] dest, int offset) {
        return asList().copyInto(dest, offset);
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) element;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry with a null value is never contained; e.g. the entry (k, 5) is contained
            // only when map.get(k) equals 5.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final ImmutableListIterator entryIterator() {
        return asList().listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return entryIterator();
    }

    @Override
    public final ImmutableList createAsList() {
        return new ImmutableEntryList(this);
    }

    @Override
    public final int size() {
        return this.count;
    }
}
