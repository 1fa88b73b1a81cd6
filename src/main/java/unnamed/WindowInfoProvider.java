package unnamed;

import android.content.Context;

/**
 * Makes the window info for a context. The backend is probed once: the device's window
 * extensions when WindowBackendFactory finds them, otherwise NoOpBackend.
 */
public final class WindowInfoProvider {
    public static final WindowInfoProvider INSTANCE = new WindowInfoProvider();

    private static LayoutBackend backend;

    public static synchronized HeaderList obtain(Context context) {
        if (backend == null) {
            Object extension = WindowBackendFactory.INSTANCE.call();
            backend = extension != null ? (LayoutBackend) extension : new NoOpBackend();
        }
        return new HeaderList(backend);
    }
}
