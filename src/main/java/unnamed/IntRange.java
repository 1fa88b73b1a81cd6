/*
 * Closed integer range over IntProgression's first and last bounds, whose equality, hash and text
 * use only those bounds and never the step.
 */
package unnamed;

/**
 * Holds first and last as given. The range is empty when first exceeds last.
 */
public final class IntRange extends IntProgression {

    /**
     * Bounds 1 and 0 make this range empty.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override // java.lang.Object
    public final boolean equals(Object object) {
        if (!(object instanceof IntRange)) {
            return false;
        }
        // Any two empty ranges are equal whatever their bounds; otherwise first and last must both
        // match.
        if (!isEmpty() || !((IntRange) object).isEmpty()) {
            int thisFirst = this.first;
            int otherFirst = ((IntProgression) object).first;

            if (thisFirst != otherFirst || this.last != ((IntProgression) object).last) {
                return false;
            }

        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        if (isEmpty()) {
            // Every empty range hashes to -1, which keeps hashCode consistent with equals; 2..5
            // hashes to 2*31+5 = 67.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Empty ranges print their raw bounds, so EMPTY prints "1..0".
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
