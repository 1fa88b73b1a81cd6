/*
 * Gives each thread one Scheduler: current() creates a ThreadScheduler for the calling thread on
 * first use, keeps it in a ThreadLocal and returns that object afterwards.
 */
package unnamed;

public abstract class Schedulers {
    public static final ThreadLocal CURRENT = new ThreadLocal();

    public static Scheduler current() {
        ThreadLocal threadLocal = CURRENT;
        Scheduler scheduler = (Scheduler) threadLocal.get();
        if (scheduler == null) {
            scheduler = new ThreadScheduler(Thread.currentThread());
            threadLocal.set(scheduler);
        }
        return scheduler;
    }
}
