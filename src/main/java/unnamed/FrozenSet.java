package unnamed;

/**
 * Immutable set that copies its elements out with copyIntoArray and iterates in the order of its
 * list form (asList).
 */
public abstract class FrozenSet extends ImmutableSet {
    public abstract int copyIntoArray(Object[] dest, int offset);

    @Override
    public int copyInto(Object[] dest, int offset) {
        return copyIntoArray(dest, offset);
    }

    public int elementCount() {
        return size();
    }

    @Override
    public int internalArrayEnd() {
        return internalArrayStart() + elementCount();
    }

    public ImmutableList asImmutableList() {
        return asList();
    }

    @Override
    public ImmutableListIterator entryIterator() {
        return asImmutableList().listIterator(0);
    }

    public ImmutableListIterator unmodifiableIterator() {
        return entryIterator();
    }
}
