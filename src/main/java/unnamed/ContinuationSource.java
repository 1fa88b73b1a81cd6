/*
 * Presents the payload of a header block that spans one frame and any following CONTINUATION
 * frames as a single Source. The public fields describe the current frame: left counts unread
 * payload bytes, and padding counts bytes to skip after them. read serves bytes until left is
 * zero, then skips the padding. Unless flag bit 4 is set, it next parses another frame header and
 * keeps going while the stream id stays the same.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okio.Timeout;

public final class ContinuationSource implements Source {
    public int length;
    public int flags;
    public int left;
    public int padding;
    public int previousStreamId;
    public final BufferedSource source;

    public ContinuationSource(BufferedSource bufferedSource) {
        this.source = bufferedSource;
    }

    /**
     * Closing does nothing, so the shared source stays open for later frames.
     */
    @Override
    public final void close() {
    }

    @Override
    public final Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public final long read(long byteCount, Buffer buffer) {
        try {
            int streamId;
            int nextStreamId;
            do {
                int remaining = this.left;
                BufferedSource bufferedSource = this.source;
                if (remaining != 0) {
                    // At most byteCount bytes per call, and never past the current frame.
                    long read = bufferedSource.read(Math.min(byteCount, (long) remaining), buffer);
                    if (read != -1L) {
                        this.left -= (int) read;
                        return read;
                    }
                    return -1L;
                }
                bufferedSource.skip((long) this.padding);
                // Cleared so that a later call does not skip the padding again.
                this.padding = 0;
                if ((this.flags & 4) != 0) {
                    return -1L;
                }
                streamId = this.previousStreamId;
                // Header layout: a 3-byte length, one type byte, one flags byte, then a 4-byte
                // stream id.
                this.length = this.left = Util.readMedium(bufferedSource);
                int type = bufferedSource.readByte() & 255;
                this.flags = bufferedSource.readByte() & 255;
                Logger logger = Http2.logger;
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(FrameLogger.formatHeader(true, this.previousStreamId, this.length, type, this.flags));
                }
                // The mask drops the reserved top bit of the stream id.
                nextStreamId = this.previousStreamId = bufferedSource.readInt() & Integer.MAX_VALUE;
                if (type != 9) {
                    throw new IOException(type + " != TYPE_CONTINUATION");
                }
            } while (nextStreamId == streamId);
            IoErrors.fail("TYPE_CONTINUATION streamId changed");
            return 0L;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
