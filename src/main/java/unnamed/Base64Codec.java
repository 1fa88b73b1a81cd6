package unnamed;

/**
 * Text to byte sequences for the Base64 alphabets.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static ByteSequence encodeUtf8(String text) {
        return new ByteSequence(text.getBytes(Charsets.UTF_8));
    }
}
