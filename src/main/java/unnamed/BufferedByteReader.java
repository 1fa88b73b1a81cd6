/*
 * Pulls bytes from upstream into buffer, 8192 at a time, and serves every read from buffer.
 * require loops until buffer holds the bytes asked for, so readByte, readInt and a nonzero skip
 * either get them or throw EOFException. read instead returns what is buffered, up to byteCount,
 * and -1 only when buffer is empty and upstream has ended. Once closed, read and require throw
 * IllegalStateException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

import okio.Timeout;

/**
 * Buffered source over upstream: reads fill buffer 8192 bytes at a time.
 */
public final class BufferedByteReader implements BufferedSource {
    public final Buffer buffer = new Buffer();
    public final Source upstream;
    public boolean closed;

    public BufferedByteReader(Source upstream) {
        this.upstream = upstream;
    }

    private void require(long byteCount) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // One upstream read may add fewer bytes than needed, so this loops until size reaches
        // byteCount.
        while (buffer.size < byteCount) {
            if (upstream.read(8192L, buffer) == -1L) {
                // sneakyThrow lets the checked EOFException leave methods that declare no
                // IOException.
                throw sneakyThrow(new EOFException());
            }
        }
    }

    @Override
    public long read(long byteCount, Buffer sink) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        if (buffer.size == 0L && upstream.read(8192L, buffer) == -1L) {
            return -1L;
        }
        // At most one upstream read happens per call, so returning fewer than byteCount bytes is
        // normal.
        return buffer.read(Math.min(byteCount, buffer.size), sink);
    }

    @Override
    public void skip(long byteCount) {
        while (byteCount > 0L) {
            require(1L);
            // Takes only what is buffered in each pass; skipping 10000 with 8192 buffered takes
            // 8192, then refills for the other 1808.
            long n = Math.min(byteCount, buffer.size);
            buffer.skip(n);
            byteCount -= n;
        }
    }

    @Override
    public byte readByte() {
        require(1L);
        return buffer.readByte();
    }

    @Override
    public int readInt() {
        require(4L);
        return buffer.readInt();
    }

    @Override
    public Timeout timeout() {
        return upstream.timeout();
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            upstream.close();
            buffer.skip(buffer.size);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
