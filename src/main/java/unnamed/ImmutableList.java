/*
 * Base for read-only random-access lists built on get and size. Iteration and search go through
 * get(i): iterators are ImmutableListIterator instances that call back into get, and indexOf and
 * lastIndexOf scan with Objects.equals, so null elements match. subList wraps this list in a
 * SubList given by offset and length. equals and hashCode follow the java.util.List contract
 * through a toArray copy, and every positional mutator is final and throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.RandomAccess;

/**
 * Read-only indexed list. Subclasses give get and size; an array-backed one also names its array
 * and the range it uses (backingArray, startIndex, endIndex), which toArray then copies directly.
 */
public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess {
    public static final ImmutableListBuilder builder = new ImmutableListBuilder();

    /** A list over the first size elements of array; the array is not copied. */
    public static FrozenList fromArray(Object[] array, int size) {
        return new FrozenList(array, size);
    }

    /**
     * Null marks a list with no backing array; array-backed subclasses override this together with
     * startIndex and endIndex, whose defaults throw.
     */
    public Object[] backingArray() {
        return null;
    }

    public int startIndex() {
        throw new UnsupportedOperationException();
    }

    public int endIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * These final bridges map the base collection's internal-array hooks onto the list names
     * above, so subclasses override only backingArray, startIndex and endIndex.
     */
    @Override
    public final Object[] internalArray() {
        return backingArray();
    }

    @Override
    public final int internalArrayStart() {
        return startIndex();
    }

    @Override
    public final int internalArrayEnd() {
        return endIndex();
    }

    @Override
    public ImmutableListIterator elementIterator() {
        return listIterator(0);
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ImmutableListIterator listIterator(int index) {
        // The iterator fixes size() when it is created and starts at index; each step calls this
        // list's get.
        return new ImmutableListIterator(size(), index) {
            @Override
            public Object get(int i) {
                return ImmutableList.this.get(i);
            }
        };
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        // Requires 0 <= fromIndex <= toIndex <= size(); subList(2, 5) yields a SubList starting at
        // offset 2 with length 3.
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        return new SubList(this, fromIndex, toIndex - fromIndex);
    }

    @Override
    public boolean contains(Object element) {
        return indexOf(element) >= 0;
    }

    @Override
    public int indexOf(Object element) {
        for (int i = 0; i < size(); i++) {
            if (Objects.equals(get(i), element)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object element) {
        for (int i = size() - 1; i >= 0; i--) {
            if (Objects.equals(get(i), element)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object other) {
        // Equal to any List holding the same elements in the same order, such as an ArrayList,
        // which keeps it consistent with hashCode below.
        return other == this || (other instanceof List && Arrays.asList(toArray()).equals(other));
    }

    @Override
    public int hashCode() {
        return Arrays.asList(toArray()).hashCode();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }
}
