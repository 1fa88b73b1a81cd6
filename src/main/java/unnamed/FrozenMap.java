package unnamed;

import java.util.Map;

/** A read-only map whose key set is looked up through get. */
public interface FrozenMap extends Map {
}
