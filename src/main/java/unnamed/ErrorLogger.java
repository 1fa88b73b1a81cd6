package unnamed;

import android.content.Context;

/**
 * Makes the window info for a context. The backend is probed once: the device's window
 * extensions when WindowBackendFactory finds them, otherwise NoOpBackend.
 */
public final class ErrorLogger {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private static ActivityCallback backend;

    public static synchronized HeaderList obtain(Context context) {
        if (backend == null) {
            Object extension = WindowBackendFactory.INSTANCE.call();
            backend = extension != null ? (ActivityCallback) extension : new NoOpBackend();
        }
        return new HeaderList(backend);
    }
}
