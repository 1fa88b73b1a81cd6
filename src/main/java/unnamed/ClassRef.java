package unnamed;

import java.util.Set;

/** Process-wide values shared by the player code. */
public final class ClassRef {
    /** The audio delay in ms, a multiple of 50 within [-1000, 1000]; reset when a stream starts. */
    public static volatile int offsetMs;

    private ClassRef() {
    }

    /** The continuation through which ref is resumed: ref itself, as no dispatcher wraps it. */
    public static TaskScope scopeOf(TaskRef ref) {
        return ref;
    }

    /** Set hash: the sum of the elements' hash codes, 0 for null. */
    public static int hashImpl(Set set) {
        int hash = 0;
        for (Object element : set) {
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }

    /** Spreads the bits of o's hash code (0 for null) so that low bits pick hash buckets well. */
    public static int smear(Object o) {
        int hash = o != null ? o.hashCode() : 0;
        return 0x1b873593 * Integer.rotateLeft(hash * 0xcc9e2d51, 15);
    }
}
