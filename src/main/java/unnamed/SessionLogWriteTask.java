package unnamed;

/**
 * Writes the session log store's pending text to its file (kind 7), on the store's executor. Text
 * that arrives while writing is written after, so the file ends with the latest text.
 */
public final class SessionLogWriteTask implements Runnable {
    public final SessionLogStore store;
    public final byte kind;

    public SessionLogWriteTask(SessionLogStore store, byte kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run() {
        SessionLogStore store = this.store;
        do {
            String text = store.pendingLog;
            store.pendingLog = null;
            if (text != null) {
                try {
                    FileIo.write(store.logFile, text.getBytes(Charsets.UTF_8));
                } catch (Throwable ignored) {
                }
            }
            store.writing.set(false);
        } while (store.pendingLog != null && store.writing.compareAndSet(false, true));
    }
}
