/*
 * Answers membership through the map's lookup, iteration, listing and array copying through the
 * key list, and size from the map's size field.
 */
package unnamed;

import java.util.Iterator;

// Key set view backed by a map and the list of its keys.
public final class MapKeySet extends FrozenSet {
    public final transient FrozenMap keyMap;
    public final transient ArraySlice keyList;

    public MapKeySet(FrozenMap keyMap, ArraySlice keyList) {
        this.keyMap = keyMap;
        this.keyList = keyList;
    }

    @Override
    public final FrozenList asList() {
        return this.keyList;
    }

    @Override
    public final int copyIntoArray(Object[] dst, int offset) {
        return this.keyList.copyIntoArray(dst, offset);
    }

    @Override
    public final boolean contains(Object target) {
        // A key counts as present exactly when the lookup returns non-null.
        return this.keyMap.get(target) != null;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final ImmutableListIterator entryIterator() {
        return this.keyList.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return entryIterator();
    }

    @Override
    public final int size() {
        // Casts keyMap to HashMapBase, so any other FrozenMap here fails with ClassCastException.
        return ((HashMapBase) this.keyMap).size;
    }
}
