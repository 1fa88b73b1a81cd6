package unnamed;

import dev.syralix.player.MainActivity;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A small mutable holder. As a pair (first, second) it is the fold tracker: first is the window
 * info (HeaderList) and second another pair of a ReentrantLock and a map from consumer to its
 * ListenerJob. As a registry (callback, items) it holds a list and the callback applied to its
 * items.
 */
public final class NotificationStyle {
    public Object first;
    public Object second;
    public Object callback;
    public Object items;

    /**
     * Starts delivering the activity's window layouts to the consumer through the executor. A
     * consumer that is already registered is left as it is.
     */
    public void addListener(MainActivity activity, Executor executor, PostureDispatcher consumer) {
        LayoutBackend backend = (LayoutBackend) ((HeaderList) this.first).values;
        NotificationStyle listeners = (NotificationStyle) this.second;
        ReentrantLock lock = (ReentrantLock) listeners.first;
        LinkedHashMap jobs = (LinkedHashMap) listeners.second;
        lock.lock();
        try {
            if (jobs.get(consumer) == null) {
                jobs.put(consumer, new ListenerJob(backend, activity, executor, consumer));
            }
        } finally {
            lock.unlock();
        }
    }
}
