package unnamed;

import java.util.Comparator;

/**
 * Bounds whose count is set at construction; every narrowing call returns this same instance.
 */
public final class FixedBounds extends Bounds {
    public final int count;

    public FixedBounds(int count) {
        this.count = count;
    }

    @Override
    public final Bounds narrowInt(int typeNumber, int symbolId) {
        return this;
    }

    @Override
    public final Bounds narrowLong(long typeNumber, long symbolId) {
        return this;
    }

    @Override
    public final Bounds narrowObject(Object typeNumber, Object symbolId, Comparator tag) {
        return this;
    }

    @Override
    public final Bounds narrowBoolean(boolean typeNumber, boolean symbolId) {
        return this;
    }

    @Override
    public final Bounds narrowFlags(boolean scale, boolean magnitude) {
        return this;
    }

    /**
     * The count never changes, whatever was narrowed.
     */
    @Override
    public final int getCount() {
        return this.count;
    }
}
