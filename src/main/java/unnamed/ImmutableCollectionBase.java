/*
 * Base for read-only collections. Every mutator throws UnsupportedOperationException. Subclasses
 * supply elementIterator and isPartial, and they may expose a backing array range that toArray
 * copies in one step instead of iterating.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;

public abstract class ImmutableCollectionBase extends AbstractCollection implements Serializable {

    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * An empty collection returns the shared empty list instead of copying.
     */
    public ImmutableList toImmutableList() {
        if (isEmpty()) {
            return EmptyImmutableList.INSTANCE;
        }
        Object[] elementsCopy = toArray(EMPTY_ARRAY);
        return ImmutableList.fromArray(elementsCopy, elementsCopy.length);
    }

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object element) {
        // Membership is decided only through the static HashMapBase.backingMap: an entry counts
        // when the collection mapped to its key contains its value, and anything that is not a
        // Map.Entry is reported absent.
        boolean hasExact;
        if (element instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) element;
            Collection backingValues = (Collection) HashMapBase.backingMap.get(entry.getKey());
            hasExact = backingValues != null && backingValues.contains(entry.getValue());
        }
        else
        {
            hasExact = false;
        }
        if (!hasExact) {
            return false;
        }
        return true;
    }

    /**
     * Writes from offset and returns the next free index; with three elements and offset 2 it
     * fills slots 2 to 4 and returns 5. The caller must size dest.
     */
    public int copyInto(Object[] dest, int offset) {
        Iterator it = elementIterator();
        while (it.hasNext()) {
            dest[offset++] = it.next();
        }
        return offset;
    }

    public Object[] internalArray() {
        // Null makes toArray copy through the iterator; a subclass returning an array must also
        // override internalArrayStart and internalArrayEnd, because the defaults throw.
        return null;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public abstract ImmutableListIterator elementIterator();

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        return Api24.spliteratorOf(this);
    }

    @Override // java.util.AbstractCollection
    public final Object[] toArray(Object[] other) {
        int size = size();
        if (other.length < size) {
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                // The copied range takes its component type from the argument's class.
                return Arrays.copyOfRange(internalArray, internalArrayStart(), internalArrayEnd(), other.getClass());
            }
            if (other.length != 0) {
                // Shrinking to length 0 before growing to size yields a fresh array of the same
                // component type.
                other = Arrays.copyOf(other, 0);
            }
            other = Arrays.copyOf(other, size);
        }
        else if (other.length > size) {
            // Marks the end as the Collection contract asks: for size 2 and length 5, slots 0 and
            // 1 are filled, slot 2 becomes null and slots 3 and 4 stay unchanged.
            other[size] = null;
        }
        copyInto(other, 0);
        return other;
    }

    @Override
    public final Object[] toArray() {
        // An empty collection returns EMPTY_ARRAY itself, because a zero-length argument is
        // neither too short nor too long.
        return toArray(EMPTY_ARRAY);
    }

    public abstract boolean isPartial();
}
