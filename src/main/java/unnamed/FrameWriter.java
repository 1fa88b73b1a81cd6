package unnamed;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes HTTP/2 frames: a 9-byte header (length, type, flags, stream id) and the payload.
 */
public final class FrameWriter implements Closeable {
    private final DataOutputStream out;

    public FrameWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    private void header(int streamId, int length, int type) throws IOException {
        out.writeByte(length >>> 16);
        out.writeShort(length);
        out.writeByte(type);
        out.writeByte(0);
        out.writeInt(streamId & Integer.MAX_VALUE);
    }

    /** RST_STREAM (type 3) with errorCode. */
    public synchronized void rstStream(int streamId, int errorCode) throws IOException {
        header(streamId, 4, 3);
        out.writeInt(errorCode);
        out.flush();
    }

    /** WINDOW_UPDATE (type 8) adding increment to the stream's window. */
    public synchronized void writeUpdate(int streamId, long increment) throws IOException {
        header(streamId, 4, 8);
        out.writeInt((int) increment);
        out.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        out.close();
    }
}
