/*
 * A named task that sends a stream reset with code 9 for one stream on a connection and removes
 * that stream from the connection's stream table. Both constructors give the same behaviour and
 * differ only in the mode byte. Their list and flag arguments are not stored.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class NamedCleanupTask extends NamedTask {
    public final byte mode;
    public final ConnectionState owner;
    public final int streamId;

    public NamedCleanupTask(String name, ConnectionState owner, int streamId, List list) {
        super(name, true);
        this.mode = (byte)1;
        this.owner = owner;
        this.streamId = streamId;
    }

    public NamedCleanupTask(String name, ConnectionState owner, int streamId, List list, boolean flag) {
        super(name, true);
        this.mode = (byte)0;
        this.owner = owner;
        this.streamId = streamId;
    }

    private final long releaseStream() {
        // Throws NullPointerException if the owner has no settings, before anything is written.
        this.owner.settings.getClass();
        try {
            // If the write throws IOException, the removal below is skipped and the stream stays
            // in the table.
            this.owner.writer.rstStream(this.streamId, 9);
            ConnectionState localOwner = this.owner;
            // The stream table is changed only while holding the owner's monitor.
            synchronized(localOwner) {
                localOwner.streams.remove(this.streamId);
            }
        } catch (IOException ioException) {}
        // Returns -1L in every case, including when the write failed.
        return -1L;
    }

    @Override // unnamed.NamedTask
    public final long runCleanup() {
        // Both branches do the same work: mode 0 delegates to releaseStream, and every other mode
        // repeats its steps inline.
        switch (this.mode) {
            case 0:
                return releaseStream();
            default:
                this.owner.settings.getClass();
                try {
                    this.owner.writer.rstStream(this.streamId, 9);
                    ConnectionState localOwner = this.owner;
                    synchronized(localOwner) {
                        localOwner.streams.remove(this.streamId);
                    }
                } catch (IOException ioException) {}
                return -1L;
        }
    }
}
