/*
 * A Bounds that never narrows: each narrow method ignores its arguments and returns the same
 * instance, so getCount keeps reporting the count given at construction.
 */
package unnamed;

import java.util.Comparator;

public final class FixedBounds extends Bounds {
    /**
     * Set once by the constructor with no range check, so zero or negative values reach getCount
     * unchanged.
     */
    public final int count;

    public FixedBounds(int count) {
        this.count = count;
    }

    @Override
    public final Bounds narrowInt(int left, int right) {
        return this;
    }

    @Override
    public final Bounds narrowLong(long left, long right) {
        return this;
    }

    @Override
    public final Bounds narrowObject(Object left, Object right, Comparator comparator) {
        return this;
    }

    @Override
    public final Bounds narrowBoolean(boolean left, boolean right) {
        return this;
    }

    @Override
    public final Bounds narrowFlags(boolean left, boolean right) {
        return this;
    }

    @Override
    public final int getCount() {
        return this.count;
    }
}
