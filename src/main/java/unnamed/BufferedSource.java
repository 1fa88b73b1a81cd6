package unnamed;

/**
 * A source that can also read single bytes, big-endian ints and skip ahead.
 */
public interface BufferedSource extends Source {
    void skip(long byteCount);

    byte readByte();

    int readInt();
}
