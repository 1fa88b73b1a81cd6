/*
 * Registers and unregisters window layout callbacks through the library's API level 1 extension
 * backend, wrapping the PostureDispatcher in a LayoutInfoAdapter each time.
 */
package unnamed;

import androidx.window.core.ConsumerAdapter;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.layout.adapter.WindowBackend;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi1;

import dev.syralix.player.MainActivity;

import java.util.concurrent.Executor;

/**
 * Backend for vendor API level 1 window extensions, passing each call to the library's
 * ExtensionWindowBackendApi1 through a LayoutInfoAdapter.
 */
public final class BasicBackend implements LayoutBackend {
    public final WindowBackend backend;

    public BasicBackend(WindowLayoutComponent component, ConsumerAdapter consumerAdapter) {
        this.backend = new ExtensionWindowBackendApi1(component, consumerAdapter);
    }

    @Override
    public void addListener(MainActivity context, Executor executor, PostureDispatcher callback) {
        backend.registerLayoutChangeCallback(context, executor, new LayoutInfoAdapter(callback));
    }

    @Override
    public void removeListener(PostureDispatcher callback) {
        // A new adapter is built here rather than reusing the one made on registration; no adapter
        // is kept between the two calls.
        backend.unregisterLayoutChangeCallback(new LayoutInfoAdapter(callback));
    }
}
