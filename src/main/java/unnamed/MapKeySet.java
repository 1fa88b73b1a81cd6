package unnamed;

import java.util.Iterator;

// Key set view backed by a map and the list of its keys.
public final class MapKeySet extends FrozenSet {
    public final transient FrozenMap keyMap;
    public final transient ArraySlice valueList;

    public MapKeySet(FrozenMap keyMap, ArraySlice valueList) {
        this.keyMap = keyMap;
        this.valueList = valueList;
    }

    @Override
    public final FrozenList asList() {
        return this.valueList;
    }

    @Override
    public final int copyIntoArray(Object[] dst, int offset) {
        return this.valueList.copyIntoArray(dst, offset);
    }

    @Override
    public final boolean contains(Object target) {
        // Membership is a map lookup, not a scan of the key list.
        return this.keyMap.get(target) != null;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final ImmutableListIterator entryIterator() {
        return this.valueList.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return entryIterator();
    }

    @Override
    public final int size() {
        // Requires keyMap to be a HashMapBase; any other FrozenMap fails the cast with
        // ClassCastException.
        return ((HashMapBase) this.keyMap).size;
    }
}
