package unnamed;

/**
 * A task that may block its thread.
 */
public interface BlockableTask {
}
