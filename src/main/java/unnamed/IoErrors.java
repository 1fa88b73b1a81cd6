/*
 * Static helper whose fail always throws a checked IOException carrying the message.
 */
package unnamed;

import java.io.IOException;

/**
 * I/O failures.
 */
public final class IoErrors {
    private IoErrors() {
    }

    public static void fail(String message) throws IOException {
        throw new IOException(message);
    }
}
