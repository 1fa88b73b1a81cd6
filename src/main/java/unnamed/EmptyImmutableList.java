package unnamed;

/** The shared empty immutable list. */
public final class EmptyImmutableList {
    public static final ImmutableList INSTANCE = ImmutableList.fromArray(new Object[0], 0);

    private EmptyImmutableList() {
    }
}
