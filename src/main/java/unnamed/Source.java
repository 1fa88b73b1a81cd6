package unnamed;

import java.io.Closeable;

import okio.Timeout;

/**
 * A stream of bytes: read moves at most byteCount bytes into sink and returns how many, or -1 at
 * the end. I/O failures are thrown undeclared.
 */
public interface Source extends Closeable {
    long read(long byteCount, Buffer sink);

    Timeout timeout();
}
