package unnamed;

import java.util.AbstractMap;

/** The entries of an ImmutableEntrySet as a list: entry i pairs entries[2 * i] and entries[2 * i + 1]. */
public final class ImmutableEntryList extends ImmutableList {
    public final ImmutableEntrySet set;

    public ImmutableEntryList(ImmutableEntrySet set) {
        this.set = set;
    }

    @Override
    public Object get(int index) {
        Checks.checkElementIndex(index, set.count);
        return new AbstractMap.SimpleImmutableEntry(set.entries[2 * index], set.entries[2 * index + 1]);
    }

    @Override
    public int size() {
        return set.count;
    }

    @Override
    public boolean isPartial() {
        return true;
    }
}
