package unnamed;

/** An empty task: once it has run, every task queued before it on the same executor has run. */
public final class DrainTask implements Runnable {
    @Override
    public void run() {
    }
}
