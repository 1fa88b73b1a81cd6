/*
 * Holds the standard Base64 alphabet, with + and / as its last two symbols, as UTF-8 bytes built
 * once at class load.
 */
package unnamed;

public abstract class Base64Alphabet {
    public static final byte[] standardAlphabet;

    static {
        ByteSequence empty = ByteSequence.EMPTY;
        byte[] alphabet = Base64Codec.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        standardAlphabet = alphabet;
        Base64Codec.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
