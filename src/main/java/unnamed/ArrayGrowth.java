package unnamed;

/** Array capacity growth. */
public final class ArrayGrowth {
    private ArrayGrowth() {
    }

    /** About 1.5 times oldCapacity, or the next power of two at or above minCapacity if that is more. */
    public static int grow(int oldCapacity, int minCapacity) {
        int capacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (capacity < minCapacity) {
            capacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        return capacity < 0 ? Integer.MAX_VALUE : capacity;
    }
}
