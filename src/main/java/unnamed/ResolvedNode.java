package unnamed;

/** A single element of a Resolver, itself a Resolver that holds only itself. */
public interface ResolvedNode extends Resolver {
}
