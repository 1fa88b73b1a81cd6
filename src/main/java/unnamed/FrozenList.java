package unnamed;

/** Immutable list over the first size elements of an array, which is shared, not copied. */
public class FrozenList extends ImmutableList {
    public final transient Object[] array;
    public final transient int size;

    public FrozenList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    public static FrozenList create(Object[] elements, int size) {
        return new FrozenList(elements, size);
    }

    /** Writes the elements from offset and returns the next free index. */
    public int copyIntoArray(Object[] dest, int offset) {
        return copyInto(dest, offset);
    }

    @Override
    public Object get(int index) {
        Checks.checkElementIndex(index, size);
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] backingArray() {
        return array;
    }

    @Override
    public int startIndex() {
        return 0;
    }

    @Override
    public int endIndex() {
        return size;
    }

    @Override
    public boolean isPartial() {
        return false;
    }
}
