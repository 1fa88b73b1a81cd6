/*
 * Comparator that orders Comparable values naturally (kind 0) or in reverse (any other kind).
 * NATURAL and REVERSE are the two shared instances, and reverse() swaps between them. Both
 * directions reject a null left argument by dereferencing it. The reverse direction returns 0 at
 * once for the same object and otherwise calls right.compareTo(left).
 */
package unnamed;

import java.io.Serializable;

public final class NaturalOrdering extends OrderedComparator implements Serializable {
    public static final NaturalOrdering NATURAL = new NaturalOrdering((byte) 0);
    public static final NaturalOrdering REVERSE = new NaturalOrdering((byte) 1);
    public final byte kind;

    public NaturalOrdering(byte kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final OrderedComparator reverse() {
        switch (this.kind) {
            case 0: // NATURAL
                return REVERSE;
            default: // REVERSE
                return NATURAL;
        }
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                Comparable a = (Comparable) left;
                Comparable b = (Comparable) right;
                a.getClass();
                b.getClass();
                return a.compareTo(b);
            default:
                Comparable ra = (Comparable) left;
                Comparable rb = (Comparable) right;
                ra.getClass();
                if (ra == rb) {
                    return 0;
                }
                // For 1 and 2 this computes 2.compareTo(1), a positive result, so 2 sorts before
                // 1.
                return rb.compareTo(ra);
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "Ordering.natural()";
            default:
                return "Ordering.natural().reverse()";
        }
    }
}
