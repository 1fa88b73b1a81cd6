package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.view.Display;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

/** Calls that need API 24. */
public final class Api24 {
    private Api24() {
    }

    /** The response's Content-Length as a long; -1 when the server sent none. */
    public static long contentLength(HttpURLConnection connection) {
        return connection.getContentLengthLong();
    }

    /** Asks the key store to attest the new key, with the challenge in the attestation. */
    public static void setAttestationChallenge(KeyGenParameterSpec.Builder builder, byte[] challenge) {
        builder.setAttestationChallenge(challenge);
    }

    public static Display.HdrCapabilities hdrCapabilities(Display display) {
        return display.getHdrCapabilities();
    }

    public static int[] hdrTypes(Display.HdrCapabilities capabilities) {
        return capabilities.getSupportedHdrTypes();
    }

    /** A spliterator over the collection's iterator, sized by the collection. */
    public static Spliterator spliteratorOf(Collection collection) {
        return Spliterators.spliterator(collection, 0);
    }
}
