package unnamed;

import dev.syralix.player.MainActivity;

import java.util.concurrent.Executor;

/**
 * One consumer's registration with a window layout backend. Each layout the backend reports is
 * handed to the consumer on the executor until cancel unregisters it.
 */
public final class ListenerJob implements DisplayFeatureListener {
    public final LayoutBackend backend;
    public final Executor executor;
    public final ObjectConsumer consumer;
    public final PostureDispatcher registration;

    public ListenerJob(LayoutBackend backend, MainActivity activity, Executor executor, ObjectConsumer consumer) {
        this.backend = backend;
        this.executor = executor;
        this.consumer = consumer;
        this.registration = new PostureDispatcher(this, (byte) 1);
        // The backend calls back at once on its own thread; the hop to the consumer's executor
        // happens in onFeatureInfo.
        backend.addListener(activity, Runnable::run, registration);
    }

    @Override
    public void onFeatureInfo(DisplayFeatureInfo info) {
        executor.execute(() -> consumer.accept(info));
    }

    /**
     * Unregisters from the backend; the cause is not used.
     */
    public void cancel(Throwable cause) {
        backend.removeListener(registration);
    }
}
