/*
 * Exposes part of an int array as a fixed-size List of Integer that reads and writes the array
 * directly, so set changes the array and every other view over it. Searches scan only the slice
 * and report positions relative to start. equals compares element by element with another
 * IntSliceList and otherwise defers to AbstractList. hashCode uses the List contract's 31-based
 * formula over int values, which equal their Integer hash codes, so it agrees with any list
 * holding the same Integers.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

// List view over the range [start, end) of an int array; never empty.
public final class IntSliceList extends AbstractList implements RandomAccess, Serializable {
    public final int[] array;
    public final int end;
    public final int start;

    public IntSliceList(int start, int end, int[] array) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean contains(Object target) {
        if (!(target instanceof Integer)) {
            return false;
        }
        int intValue = ((Integer) target).intValue();
        // Linear scan of [start, end); i becomes -1 when nothing matches.
        int i = this.start;
        while (true) {
            if (i >= this.end) {
                i = -1;
                break;
            } else if (this.array[i] == intValue) {
                break;
            } else {
                i++;
            }
        }
        return i != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntSliceList)) {
            return super.equals(obj);
        }
        IntSliceList intSliceList = (IntSliceList) obj;
        int start = this.start;
        int size = this.end - start;
        // Sizes must agree before the paired scan, which reads element i of each slice at its own
        // start offset.
        if (intSliceList.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (this.array[start + i] != intSliceList.array[intSliceList.start + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get(int index) {
        // The index is checked against the slice length and then offset; for example start 3 and
        // index 2 read array[5].
        Checks.checkElementIndex(index, size());
        return Integer.valueOf(this.array[this.start + index]);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = this.start; i < this.end; i++) {
            // For a slice {1, 2} the hash is (31 * 1 + 1) * 31 + 2 = 994.
            hash = (hash * 31) + this.array[i];
        }
        return hash;
    }

    @Override
    public int indexOf(Object target) {
        if (!(target instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) target).intValue();
        int start = this.start;
        int i = start;
        while (true) {
            if (i >= this.end) {
                i = -1;
                break;
            } else if (this.array[i] == intValue) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            // Converts the absolute array index back to a list index; a match at array[6] with
            // start 4 gives 2.
            return i - start;
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        // Holds because subList never builds an empty slice; an empty range becomes
        // Collections.emptyList instead.
        return false;
    }

    @Override
    public int lastIndexOf(Object target) {
        if (!(target instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) target).intValue();
        // Scans backward from end - 1 so the last match in the slice is found first.
        int i = this.end - 1;
        while (true) {
            if (i < this.start) {
                i = -1;
                break;
            } else if (this.array[i] == intValue) {
                break;
            } else {
                i--;
            }
        }
        if (i >= 0) {
            return i - this.start;
        }
        return -1;
    }

    @Override
    public Object set(int index, Object newValue) {
        // A non-Integer value throws ClassCastException before the index is checked, and a null
        // value fails when it is unboxed into the array.
        Integer value = (Integer) newValue;
        Checks.checkElementIndex(index, size());
        int position = this.start + index;
        int previous = this.array[position];
        this.array[position] = value;
        return Integer.valueOf(previous);
    }

    @Override
    public int size() {
        return this.end - this.start;
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        // Returning the shared empty list keeps every IntSliceList non-empty, which isEmpty and
        // toString depend on.
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }
        int start = this.start;
        // The new slice shares this array, so writes through either list show in both.
        return new IntSliceList(start + fromIndex, start + toIndex, this.array);
    }

    @Override
    public String toString() {
        // Reads array[start] without a size check, relying on the slice never being empty; the
        // capacity guesses about five characters per element.
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        sb.append(this.array[this.start]);
        for (int i = this.start + 1; i < this.end; i++) {
            sb.append(", ");
            sb.append(this.array[i]);
        }
        sb.append(']');
        return sb.toString();
    }
}
