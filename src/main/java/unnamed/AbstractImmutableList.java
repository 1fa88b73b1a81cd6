package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * Read-only view of the value list a multimap keeps for key; ancestor is the view this one was
 * taken from, or null.
 */
public class AbstractImmutableList extends AbstractList {
    public final KeyedMultimap owner;
    public final Object key;
    public final List list;
    public final AbstractImmutableList ancestor;

    public AbstractImmutableList(KeyedMultimap owner, Object key, List list, AbstractImmutableList ancestor) {
        this.owner = owner;
        this.key = key;
        this.list = list;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}
