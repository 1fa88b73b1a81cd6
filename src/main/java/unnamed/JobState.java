package unnamed;

/**
 * An incomplete job state: whether it is active and the job it belongs to.
 */
public interface JobState {
    boolean isActive();

    AbstractJob self();
}
