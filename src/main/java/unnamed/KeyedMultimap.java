package unnamed;

/** Owner of key-to-collection maps; totalSize counts the values in all collections. */
public abstract class KeyedMultimap {
    public int totalSize;
}
