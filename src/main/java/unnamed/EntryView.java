package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/** Entry set of a BucketMap: the MapEntry objects of its table. kind 1 names this entry view. */
public final class EntryView extends AbstractSet {
    public final BucketMap map;
    public final byte kind;

    public EntryView(BucketMap map, byte kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return map.table.entries.values().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
