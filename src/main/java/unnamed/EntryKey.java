package unnamed;

/** Key of a BucketMap, stored under its id; keys are equal only when they are the same object. */
public final class EntryKey {
    public final int id;

    public EntryKey(int id) {
        this.id = id;
    }
}
