/*
 * Reads take bytes from the head segment, moving its pos forward and unlinking it once pos reaches
 * limit, while writes append at head.prev, the ring's tail. Every read, skip and write adjusts
 * size as well, so size stays the sum of limit minus pos over the ring. read(long, Buffer) moves
 * bytes into another buffer by copying them through a temporary array of at most 8192 bytes.
 */
package unnamed;

import java.io.EOFException;
import java.nio.charset.Charset;

import okio.Timeout;

/**
 * In-memory byte queue kept as a ring of segments starting at head; size is the byte count.
 */
public final class Buffer implements BufferedSource {
    public BufferSegment head;
    public long size;

    public byte getByte(long pos) {
        BufferSegment s = head;
        // There is no bounds check, so pos must lie in [0, size); with segments holding 3 and 5
        // readable bytes, pos 4 skips the first and reads byte 1 of the second.
        while (pos >= s.limit - s.pos) {
            pos -= s.limit - s.pos;
            s = s.next;
        }
        return s.data[s.pos + (int) pos];
    }

    @Override
    public byte readByte() {
        if (size == 0L) {
            // sneakyThrow lets the checked EOFException leave a method that declares no throws
            // clause.
            throw sneakyThrow(new EOFException());
        }
        BufferSegment s = head;
        byte b = s.data[s.pos++];
        size--;
        if (s.pos == s.limit) {
            // The emptied segment leaves the ring and head takes whatever unlink returns.
            head = s.unlink();
        }
        return b;
    }

    @Override
    public int readInt() {
        // Big-endian: bytes 01 02 03 04 give 0x01020304, and each & 0xff stops a negative byte
        // from sign-extending over the higher bits.
        return (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff);
    }

    /** Moves up to count bytes into sink; -1 when this buffer is empty. */
    public int read(byte[] sink, int offset, int count) {
        BufferSegment s = head;
        if (s == null) {
            return -1;
        }
        // Copies from the head segment only, so it may return fewer than count bytes even when
        // more are buffered.
        int n = Math.min(count, s.limit - s.pos);
        System.arraycopy(s.data, s.pos, sink, offset, n);
        s.pos += n;
        size -= n;
        if (s.pos == s.limit) {
            head = s.unlink();
        }
        return n;
    }

    public String readString(long byteCount, Charset charset) {
        byte[] bytes = new byte[(int) byteCount];
        // Loops because each read stops at a segment boundary.
        for (int off = 0; off < bytes.length; ) {
            int n = read(bytes, off, bytes.length - off);
            if (n == -1) {
                throw sneakyThrow(new EOFException());
            }
            off += n;
        }
        return new String(bytes, charset);
    }

    @Override
    public void skip(long byteCount) {
        while (byteCount > 0L) {
            if (head == null) {
                throw sneakyThrow(new EOFException());
            }
            int n = (int) Math.min(byteCount, head.limit - head.pos);
            head.pos += n;
            size -= n;
            byteCount -= n;
            if (head.pos == head.limit) {
                head = head.unlink();
            }
        }
    }

    /** Appends count bytes of source from offset. */
    public void write(byte[] source, int offset, int count) {
        for (int i = offset; i < offset + count; i++) {
            BufferSegment tail = head == null ? null : head.prev;
            // Bytes are appended one at a time, starting a new segment when there is no tail or
            // the tail is not owned, is shared, or is full.
            if (tail == null || !tail.owner || tail.shared || tail.limit == tail.data.length) {
                BufferSegment s = new BufferSegment();
                if (tail == null) {
                    // A lone segment links to itself both ways, forming a one-segment ring.
                    s.prev = s;
                    s.next = s;
                    head = s;
                } else {
                    tail.insertAfter(s);
                }
                tail = s;
            }
            tail.data[tail.limit++] = source[i];
            size++;
        }
    }

    @Override
    public long read(long byteCount, Buffer sink) {
        if (size == 0L) {
            return -1L;
        }
        long n = Math.min(byteCount, size);
        // Moving 20000 bytes goes in chunks of 8192, 8192 and 3616; since size is at least n, the
        // inner read never returns -1.
        byte[] chunk = new byte[(int) Math.min(n, 8192L)];
        for (long left = n; left > 0L; ) {
            int r = read(chunk, 0, (int) Math.min(left, chunk.length));
            sink.write(chunk, 0, r);
            left -= r;
        }
        return n;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable is thrown unchanged; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
