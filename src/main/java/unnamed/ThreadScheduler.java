package unnamed;

/**
 * The scheduler bound to thread.
 */
public final class ThreadScheduler implements Scheduler {
    public final Thread thread;

    public ThreadScheduler(Thread thread) {
        this.thread = thread;
    }
}
