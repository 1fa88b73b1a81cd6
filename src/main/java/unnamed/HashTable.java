package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Entries (MapEntry) stored by the id of their EntryKey. */
public final class HashTable {
    public final Map entries = new HashMap();
}
