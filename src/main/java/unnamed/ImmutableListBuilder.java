package unnamed;

/** The builder handle ImmutableList.builder holds; its callers only read the handle. */
public final class ImmutableListBuilder {
}
