/*
 * A read-only Map view over a HashTable's entries, plus a clear that works by removing through the
 * given key collection's iterator. Lookups go straight to table.entries by a key's id and accept a
 * hit only when the stored key matches.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;

/**
 * Entries live in table.entries, keyed by an id taken from EntryKey; this map holds no entries of
 * its own.
 */
public final class BucketMap extends AbstractMap {
    public final HashTable table;
    public final Iterable keys;

    public BucketMap(HashTable table, Collection keys) {
        this.table = table;
        this.keys = keys;
    }

    @Override
    public final Set entrySet() {
        return new EntryView(this, (byte) 1);
    }

    @Override
    public final void clear() {
        ArrayChecks.removeAll(keys.iterator());
    }

    @Override
    public final boolean containsKey(Object key) {
        // An entry whose value is null counts as absent here, because presence is judged from
        // get's result.
        return get(key) != null;
    }

    @Override
    public final Object get(Object key) {
        // Keys of any other type always miss, so get and containsKey return null or false for
        // them.
        if (key instanceof EntryKey) {
            MapEntry entry = (MapEntry) table.entries.get(((EntryKey) key).id);
            // A matching id alone is not enough: the stored entryKey must also equal the key asked
            // for.
            if (entry == null || !entry.entryKey.equals(key)) {
                return null;
            }
            return entry.entryValue;
        }
        return null;
    }

    @Override
    public final int size() {
        return table.entries.size();
    }
}
