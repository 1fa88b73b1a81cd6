/*
 * Resolves requests to nodes, evaluates attribute maps, and combines with other resolvers or with
 * requests.
 */
package unnamed;

public interface Resolver {
    Object evaluate(Object attrMap, BinaryFunction attrResolver);

    Resolver chain(Resolver other);

    ResolvedNode resolve(ResolveRequest nodeContext);

    Resolver bind(ResolveRequest contextHandle);
}
