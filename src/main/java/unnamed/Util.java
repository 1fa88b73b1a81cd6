package unnamed;

/**
 * Reads of multi-byte values.
 */
public final class Util {
    private Util() {
    }

    /** Three bytes, big-endian. */
    public static int readMedium(BufferedSource source) {
        return (source.readByte() & 0xff) << 16 | (source.readByte() & 0xff) << 8 | (source.readByte() & 0xff);
    }
}
