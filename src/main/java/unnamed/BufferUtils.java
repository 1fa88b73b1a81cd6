/*
 * Reads a UTF-8 line that ends at offset limit of a Buffer and consumes its terminator; also holds
 * the lowercase hex digit bytes.
 */
package unnamed;

public abstract class BufferUtils {
    public static final byte[] HEX_DIGITS;

    public static final String readUtf8LineStrict(long limit, Buffer source) {
        String result;
        if (limit > 0L) {
            // A carriage return (byte 13) before the terminator is left out of the text, and both
            // bytes are skipped.
            if (source.getByte(limit - 1L) == 13) {
                result = source.readString(limit - 1L, Charsets.UTF_8);
                source.skip(2L);
                return result;
            }
        }
        result = source.readString(limit, Charsets.UTF_8);
        source.skip(1L);
        return result;
    }

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        bytes.getClass();
        HEX_DIGITS = bytes;
    }
}
