package unnamed;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/** The page's session log: the latest text waits in pendingLog until the executor writes it to logFile. */
public final class SessionLogStore {
    public final File logFile;
    public final ExecutorService executor;
    public final AtomicBoolean writing = new AtomicBoolean(false);
    public volatile String pendingLog;

    public SessionLogStore(File logFile, ExecutorService executor) {
        this.logFile = logFile;
        this.executor = executor;
    }
}
