package unnamed;

/** Entry of a MapBase for the key at a slot; the value is read and written through the map. */
public final class ArrayEntry extends AbstractMapEntry {
    public final MapBase map;
    public final Object key;

    public ArrayEntry(MapBase map, int index) {
        super(0);
        this.map = map;
        this.key = map.keyArray()[index];
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return map.get(key);
    }

    @Override
    public Object setValue(Object value) {
        return map.put(key, value);
    }
}
