/*
 * A map entry that pairs an EntryKey with a value; getKey and getValue return the constructor's
 * arguments unchanged.
 */
package unnamed;

public final class MapEntry extends AbstractMapEntry {
    public final EntryKey entryKey;
    public final Object entryValue;

    public MapEntry(EntryKey entryKey, Object entryValue) {
        super(0);
        this.entryKey = entryKey;
        this.entryValue = entryValue;
    }

    @Override public Object getKey() {
        return entryKey;
    }

    @Override public Object getValue() {
        return entryValue;
    }
}
