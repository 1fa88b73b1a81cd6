/*
 * Pairs a BlockableTask with the exclusive-owner thread record of AbstractOwnableSynchronizer.
 * Running does nothing, and its string form is that of the task.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class ThreadOwnedTask
        extends AbstractOwnableSynchronizer
        implements Runnable {
    public final BlockableTask task;

    public ThreadOwnedTask(BlockableTask task) {
        this.task = task;
    }

    public final void setOwner(Thread owner) {
        // Only records the owner thread; nothing here acquires or checks a lock.
        this.setExclusiveOwnerThread(owner);
    }

    @Override
    public final void run() {
    }

    @Override
    public final String toString() {
        return this.task.toString();
    }
}
