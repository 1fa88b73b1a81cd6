/*
 * Wraps an int array with value-based equality, an order-sensitive hash and a bracketed list
 * string. The array is stored as given and the size fixed at construction, so equals, hashCode and
 * toString all read the same backing array.
 */
package unnamed;

import java.io.Serializable;

public final class ImmutableIntArray implements Serializable {
    public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);

    public final int[] values;
    public final int size;

    public ImmutableIntArray(int[] array) {
        int length = array.length;

        // The caller's array is kept without copying, so later writes to it show up in equality,
        // hash and string form.
        this.values = array;
        this.size = length;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof ImmutableIntArray)) {
            return false;
        } else {
            var other = (ImmutableIntArray) object;
            int size = other.size;
            int ownSize = this.size;

            // Different sizes are unequal before any element is compared; an empty array equals
            // any other empty one.
            if (ownSize != size) {
                return false;
            } else {
                for (int i = 0; i < ownSize; ++i) {
                    Checks.checkElementIndex(i, this.size);
                    int ownValue = this.values[i];
                    Checks.checkElementIndex(i, size);
                    int otherValue = other.values[i];

                    if (ownValue != otherValue) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        int size = this.size;

        for (int i = 0; i < size; ++i) {
            // Same scheme as Arrays.hashCode, with silent int overflow: [1, 2] gives (1*31+1)*31+2
            // = 994.
            hash = hash * 31 + this.values[i];
        }

        return hash;
    }

    @Override
    public final String toString() {
        int size = this.size;

        if (size == 0) {
            return "[]";
        } else {
            // Sized for about five characters per element; the builder grows if values are longer.
            var builder = new StringBuilder(size * 5);

            builder.append('[');
            // The first element is written before the loop so that separators fall only between
            // elements, giving "[1, 2]".
            builder.append(this.values[0]);
            for (int i = 1; i < size; ++i) {
                builder.append(", ");
                builder.append(this.values[i]);
            }

            builder.append(']');

            return builder.toString();
        }
    }
}
