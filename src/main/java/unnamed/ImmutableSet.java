package unnamed;

import java.util.Set;

/**
 * Read-only set. Subclasses give the iterator (entryIterator) and say whether they are a view of
 * another collection (isPartialView); asList is made once by createAsList.
 */
public abstract class ImmutableSet extends ImmutableCollectionBase implements Set {
    public transient ImmutableList asListCache;

    public abstract boolean isPartialView();

    public abstract ImmutableListIterator entryIterator();

    @Override
    public boolean isPartial() {
        return isPartialView();
    }

    @Override
    public ImmutableListIterator elementIterator() {
        return entryIterator();
    }

    public ImmutableList asList() {
        ImmutableList list = asListCache;
        return list != null ? list : (asListCache = createAsList());
    }

    public ImmutableList createAsList() {
        Object[] elements = toArray();
        return ImmutableList.fromArray(elements, elements.length);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof Set && ((Set) other).size() == size() && containsAll((Set) other);
    }

    @Override
    public int hashCode() {
        return ClassRef.hashImpl(this);
    }
}
