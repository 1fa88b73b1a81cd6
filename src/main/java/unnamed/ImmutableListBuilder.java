package unnamed;

/** The builder handle ImmutableList.builder holds; nothing reads it. */
public final class ImmutableListBuilder {
}
