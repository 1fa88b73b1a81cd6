package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterates the keys of a multimap's key-to-collection map. remove drops the current key, clears
 * its collection and takes the collection's size off the multimap's total.
 */
public final class EntryIterator implements Iterator {
    public final KeyedMultimap owner;
    public final Iterator entries;
    public Map.Entry current;

    public EntryIterator(KeyedMultimap owner, Iterator entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        current = (Map.Entry) entries.next();
        return current.getKey();
    }

    @Override
    public void remove() {
        Collection values = (Collection) current.getValue();
        entries.remove();
        owner.totalSize -= values.size();
        values.clear();
        current = null;
    }
}
