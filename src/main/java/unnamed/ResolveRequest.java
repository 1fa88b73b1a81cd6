package unnamed;

/** Key under which a Resolver finds one of its ResolvedNode elements. */
public interface ResolveRequest {
}
