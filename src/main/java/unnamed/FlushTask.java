/*
 * Cleanup task that writes an update for one channel at one offset through the owner's writer. An
 * I/O failure goes to the owner rather than out of the task.
 */
package unnamed;

import java.io.IOException;

public final class FlushTask extends NamedTask {
    public final ConnectionState owner;
    public final int channel;
    public final long offset;

    public FlushTask(String taskName, ConnectionState owner, int channel, long offset) {
        super(taskName, true);

        this.owner = owner;
        this.channel = channel;
        this.offset = offset;
    }

    @Override
    public final long runCleanup() {
        try {
            this.owner.writer.writeUpdate(this.channel, this.offset);
        } catch (IOException e) {
            // The IOException is handed to owner.fail with codes 2, 2, so runCleanup itself never
            // throws it.
            this.owner.fail(2, 2, e);
        }
        return -1L;
    }
}
