package unnamed;

/**
 * Runs work for one thread.
 */
public interface Scheduler {
}
