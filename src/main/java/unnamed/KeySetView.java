package unnamed;

import java.util.AbstractSet;
import java.util.Map;

/** Set view of the keys of map. */
public abstract class KeySetView extends AbstractSet {
    public final Map map;

    public KeySetView(Map map) {
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }
}
