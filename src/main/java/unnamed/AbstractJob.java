package unnamed;

/**
 * A job's state holder.
 */
public abstract class AbstractJob {
    /** True once the job is done. */
    public abstract boolean isFinished();
}
