package unnamed;

import java.util.Arrays;

/** Collects key, value pairs side by side in entries and builds a HashMapBase over them. */
public final class ImmutableMapBuilder {
    public Object[] entries;
    public int size;

    public ImmutableMapBuilder(int expectedSize) {
        this.entries = new Object[expectedSize * 2];
    }

    public ImmutableMapBuilder put(Object key, Object value) {
        int required = (size + 1) * 2;
        if (required > entries.length) {
            entries = Arrays.copyOf(entries, ArrayGrowth.grow(entries.length, required));
        }
        entries[2 * size] = key;
        entries[2 * size + 1] = value;
        size++;
        return this;
    }

    public ImmutableMap build() {
        return new HashMapBase(entries, size);
    }
}
