package unnamed;

import java.util.Comparator;

/**
 * A comparison chain: each narrowing call compares one pair of values, and getCount gives the
 * result of the first pair that differed.
 */
public abstract class Bounds {
    public abstract Bounds narrowInt(int left, int right);

    public abstract Bounds narrowLong(long left, long right);

    public abstract Bounds narrowObject(Object left, Object right, Comparator comparator);

    public abstract Bounds narrowBoolean(boolean left, boolean right);

    public abstract Bounds narrowFlags(boolean left, boolean right);

    public abstract int getCount();
}
