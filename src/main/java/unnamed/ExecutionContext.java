package unnamed;

/**
 * Context saved by a suspended call.
 */
public interface ExecutionContext {
}
