package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

// List view over the range [start, end) of an int array; never empty.
public final class IntSliceList extends AbstractList implements RandomAccess, Serializable {
    /**
     * The array is stored as given, so writes through set() reach the caller's array. Nothing here
     * checks the bounds: callers must pass start < end within the array, because isEmpty() and
     * toString() assume at least one element.
     */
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
        // Other List types are compared element by element by AbstractList.
        if (!(obj instanceof IntSliceList)) {
            return super.equals(obj);
        }
        IntSliceList intSliceList = (IntSliceList) obj;
        int i = this.end;
        int i3 = this.start;
        int i4 = i - i3;
        // Checking sizes first keeps both index ranges inside their arrays.
        if (intSliceList.size() != i4) {
            return false;
        }
        for (int i5 = 0; i5 < i4; i5++) {
            if (this.array[i3 + i5] != intSliceList.array[intSliceList.start + i5]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get(int index) {
        Checks.checkElementIndex(index, size());
        return Integer.valueOf(this.array[this.start + index]);
    }

    @Override
    public int hashCode() {
        // This is the List.hashCode formula, and Integer's hash is its own value, so the result
        // matches any List holding the same ints. For [1, 2]: (31 + 1) * 31 + 2 = 994.
        int iS = 1;
        for (int i = this.start; i < this.end; i++) {
            iS = (iS * 31) + this.array[i];
        }
        return iS;
    }

    @Override
    public int indexOf(Object target) {
        if (!(target instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) target).intValue();
        int i = this.start;
        int i2 = i;
        while (true) {
            if (i2 >= this.end) {
                i2 = -1;
                break;
            } else if (this.array[i2] == intValue) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 >= 0) {
            // Converts the array index to a slice index. For example, start 3 and a match at array
            // index 5 give 1.
            return i2 - i;
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int lastIndexOf(Object target) {
        if (!(target instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) target).intValue();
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
        // The cast runs before the index check, so a non-Integer value fails first. A null value
        // fails when it is unboxed.
        Integer value = (Integer) newValue;
        Checks.checkElementIndex(index, size());
        int[] iArr = this.array;
        int i = this.start + index;
        int i2 = iArr[i];
        iArr[i] = value;
        return Integer.valueOf(i2);
    }

    @Override
    public int size() {
        return this.end - this.start;
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        // A slice cannot be empty, so an empty range gets the shared empty list instead.
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }
        int[] iArr = this.array;
        int i = this.start;
        // The sub-slice shares this array, so writes go through to it.
        return new IntSliceList(i + fromIndex, i + toIndex, iArr);
    }

    @Override
    public String toString() {
        // Sizes the builder at about five characters per element.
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
