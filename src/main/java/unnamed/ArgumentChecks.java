package unnamed;

import android.util.Log;

/**
 * Failed-argument checks.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Fails with the four parts joined in order. */
    public static void checkEndIndex(String prefix, int endIndex, String middle, int length) {
        throw new IllegalArgumentException(prefix + endIndex + middle + length);
    }

    /** Logs message as an error; nothing is thrown. */
    public static void error(String message) {
        Log.e("ArgumentChecks", message);
    }
}
