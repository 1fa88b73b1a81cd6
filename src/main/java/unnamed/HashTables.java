package unnamed;

import java.util.Objects;

/** Bucket-chain operations on the arrays of a MapBase. */
public final class HashTables {
    private HashTables() {
    }

    /**
     * Unlinks from its bucket chain the slot whose key equals key and, unless values is null, whose
     * value equals value. Returns that slot, or -1 when none matches.
     */
    public static int removeEntry(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
        int[] heads = (int[]) table;
        int bucket = ClassRef.smear(key) & mask;
        for (int i = heads[bucket], previous = -1; i != -1; previous = i, i = entries[i]) {
            if (Objects.equals(keys[i], key) && (values == null || Objects.equals(values[i], value))) {
                if (previous == -1) {
                    heads[bucket] = entries[i];
                } else {
                    entries[previous] = entries[i];
                }
                return i;
            }
        }
        return -1;
    }
}
