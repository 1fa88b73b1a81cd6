package unnamed;

/**
 * The keys (offset 0) or the values (offset 1) of an array that holds key, value, key, value...:
 * element i is array[2 * i + offset].
 */
public final class ArraySlice extends FrozenList {
    public final transient int offset;

    public ArraySlice(Object[] array, int offset, int size) {
        super(array, size);
        this.offset = offset;
    }

    @Override
    public Object get(int index) {
        Checks.checkElementIndex(index, size);
        return array[2 * index + offset];
    }

    @Override
    public Object[] backingArray() {
        // The elements are not contiguous, so there is no range to copy directly.
        return null;
    }

    @Override
    public boolean isPartial() {
        return true;
    }
}
