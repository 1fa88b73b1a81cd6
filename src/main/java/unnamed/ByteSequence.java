/*
 * Wraps one byte array as a value: equals and hashCode depend on the bytes, compared through
 * rangeEquals, and the hash is computed once and cached. Accessors read data in place, while
 * toByteArray hands out a copy.
 */
package unnamed;

import java.util.Arrays;

/**
 * Immutable sequence of bytes held in one array; hash caches hashCode, 0 meaning not yet computed.
 */
public class ByteSequence {
    public static final ByteSequence EMPTY = new ByteSequence(new byte[0]);
    public final byte[] data;
    /**
     * Skipped by Java serialization; an array whose hash really is 0 is recomputed on every call.
     */
    public transient int hash;

    public ByteSequence(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }

    public String utf8() {
        return new String(data, Charsets.UTF_8);
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    /** False when either range is out of bounds. */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds are checked before Arrays.equals runs, so no index goes out of range; size 3,
        // offset 1, byteCount 3 gives 1 <= 0, false.
        return offset >= 0 && offset <= data.length - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Arrays.equals(data, offset, offset + byteCount, other, otherOffset, otherOffset + byteCount);
    }

    /** True when the first byteCount bytes of this and other are equal. */
    public boolean startsWith(ByteSequence other, int byteCount) {
        // Checks bounds on both arrays, so it is false when either sequence is shorter than
        // byteCount.
        return other.rangeEquals(0, data, 0, byteCount);
    }

    /** A-Z become a-z; returns this when nothing changes. */
    public ByteSequence toAsciiLowercase() {
        byte[] lower = null;
        for (int i = 0; i < data.length; i++) {
            if (data[i] >= 'A' && data[i] <= 'Z') {
                if (lower == null) {
                    // The array is copied only at the first uppercase byte, so all-lowercase input
                    // allocates nothing.
                    lower = data.clone();
                }
                // 'a' - 'A' is 32, so 'B' (66) becomes 'b' (98).
                lower[i] = (byte) (data[i] + ('a' - 'A'));
            }
        }
        return lower == null ? this : new ByteSequence(lower);
    }

    public void write(Buffer buffer, int byteCount) {
        buffer.write(data, 0, byteCount);
    }

    @Override
    public boolean equals(Object obj) {
        // Sizes are compared first, so rangeEquals only runs on sequences of equal length.
        return obj == this || obj instanceof ByteSequence && ((ByteSequence) obj).size() == data.length
                && ((ByteSequence) obj).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Arrays.hashCode(data);
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder("[hex=");
        for (byte b : data) {
            // The & 15 keeps only four bits, so a negative byte, whose shift fills with ones,
            // still gives a valid index.
            hex.append((char) BufferUtils.HEX_DIGITS[(b >> 4) & 15]).append((char) BufferUtils.HEX_DIGITS[b & 15]);
        }
        return hex.append(']').toString();
    }
}
