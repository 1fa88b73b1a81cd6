package unnamed;

/**
 * A continuation that can also stand as a stack frame.
 */
public interface TaskRef extends TaskScope, Copyable {
}
