package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

/** Small map in one array of key, value, key, value...; size pairs are used, found by a scan. */
public final class ArrayMap extends AbstractMap {
    public Object[] array = new Object[8];
    public int size;

    public Object keyAt(int index) {
        return array[index << 1];
    }

    public Object valueAt(int index) {
        return array[(index << 1) + 1];
    }

    @Override
    public Object put(Object key, Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(keyAt(i), key)) {
                Object old = valueAt(i);
                array[(i << 1) + 1] = value;
                return old;
            }
        }
        if (size << 1 == array.length) {
            array = Arrays.copyOf(array, array.length * 2);
        }
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    /** Removes the pair at index, shifting the later pairs down, and returns its value. */
    public Object removeAt(int index) {
        Object old = valueAt(index);
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    @Override
    public Set entrySet() {
        return new MapSetView(this, (byte) 2);
    }
}
