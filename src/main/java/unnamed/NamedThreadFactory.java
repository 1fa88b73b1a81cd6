package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names the app's worker threads: kind 0 the player thread, kind 1 the cast pool. */
public final class NamedThreadFactory implements ThreadFactory {
    public final byte kind;

    public NamedThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, kind == 0 ? "nova-player" : "nova-cast");
        thread.setDaemon(true);
        return thread;
    }
}
