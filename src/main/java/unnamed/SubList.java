/*
 * A view of length elements of another ImmutableList, starting at offset and sharing its backing
 * array rather than copying it. startIndex and endIndex add the parent's own start, so nested
 * views still address the shared array. subList delegates to the parent with shifted bounds
 * instead of stacking views.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class SubList extends ImmutableList {
    public final transient int length;
    public final ImmutableList list;
    public final transient int offset;

    public SubList(ImmutableList immutableList, int offset, int length) {
        this.list = immutableList;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] backingArray() {
        return this.list.backingArray();
    }

    @Override
    public final int endIndex() {
        return this.list.startIndex() + this.offset + this.length;
    }

    @Override
    public final Object get(int i) {
        // Example: with offset 3 and length 4, get(2) reads the parent's index 5, while get(4)
        // fails the check.
        Checks.checkElementIndex(i, this.length);
        return this.list.get(i + this.offset);
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final int startIndex() {
        return this.list.startIndex() + this.offset;
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, this.length);
        int offset = this.offset;
        // Example: with offset 3, subList(1, 3) becomes the parent's subList(4, 6).
        return this.list.subList(fromIndex + offset, toIndex + offset);
    }
}
