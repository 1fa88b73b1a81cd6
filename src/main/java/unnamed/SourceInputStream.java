/*
 * Presents a byte source as an InputStream in one of two modes chosen by the tag. Tag 0 reads an
 * in-memory Buffer directly. Any other tag reads a BufferedByteReader and refills its buffer from
 * upstream, up to 8192 bytes at a time, only when the buffer is empty. In reader mode, available
 * and both reads call Errors.illegalState once the reader is closed. close closes the reader in
 * that mode and does nothing in Buffer mode.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SourceInputStream extends InputStream {
    // 0: reads straight from a Buffer; otherwise from a BufferedByteReader
    public final byte kind;
    public final BufferedSource source;

    public SourceInputStream(BufferedSource readableBytes, byte kind) {
        this.kind = kind;
        this.source = readableBytes;
    }

    private final void noop() {
    }

    @Override
    public final int available() {
        switch (this.kind) {
            case 0:
                // The size is capped at Integer.MAX_VALUE so that a buffer over 2 GiB does not
                // wrap to a negative int.
                return (int) Math.min(((Buffer) this.source).size, Integer.MAX_VALUE);
            default:
                BufferedByteReader reader = (BufferedByteReader) this.source;
                if (!reader.closed) {
                    return (int) Math.min(reader.buffer.size, 2147483647L);
                }
                Errors.illegalState("closed");
                return 0;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            case 0:
                return;
            default:
                ((BufferedByteReader) this.source).close();
                return;
        }
    }

    @Override
    public final int read() {
        switch (this.kind) {
            case 0:
                Buffer queue = (Buffer) this.source;
                if (queue.size > 0) {
                    // Masking with 0xff maps a signed byte to 0 to 255, so the byte 0xff returns
                    // 255 and is not mistaken for the -1 end-of-stream value.
                    return queue.readByte() & 0xff;
                }
                return -1;
            default:
                BufferedByteReader reader = (BufferedByteReader) this.source;
                Buffer buffer = reader.buffer;
                if (!reader.closed) {
                    // Upstream is read only when the buffer is empty; -1 from upstream means no
                    // more data.
                    if (buffer.size == 0 && reader.upstream.read(8192L, buffer) == -1) {
                        return -1;
                    }
                    return buffer.readByte() & 0xff;
                }
                Errors.illegalState("closed");
                return 0;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return ((Buffer) this.source) + ".inputStream()";
            default:
                return ((BufferedByteReader) this.source) + ".inputStream()";
        }
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        switch (this.kind) {
            case 0:
                bytes.getClass();
                return ((Buffer) this.source).read(bytes, offset, length);
            default:
                bytes.getClass();
                BufferedByteReader reader = (BufferedByteReader) this.source;
                Buffer buffer = reader.buffer;
                if (!reader.closed) {
                    // Bounds are checked before any refill, so a bad offset or length fails
                    // without pulling data from upstream.
                    ArrayChecks.checkBounds(bytes.length, offset, length);
                    if (buffer.size == 0 && reader.upstream.read(8192L, buffer) == -1) {
                        return -1;
                    }
                    return buffer.read(bytes, offset, length);
                }
                Errors.illegalState("closed");
                return 0;
        }
    }
}
