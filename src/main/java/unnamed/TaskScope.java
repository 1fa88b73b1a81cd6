package unnamed;

/**
 * A continuation: deliver resumes it with a result (a Failure for an exception).
 */
public interface TaskScope {
    void deliver(Object result);
}
