package unnamed;

import dev.syralix.player.MainActivity;

import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * Backend for devices without usable window extensions: each callback gets one layout with no
 * display features, and nothing is kept to unregister.
 */
public final class NoOpBackend implements LayoutBackend {
    @Override
    public void addListener(MainActivity context, Executor executor, PostureDispatcher callback) {
        executor.execute(() -> callback.accept(new DisplayFeatureInfo(Collections.emptyList())));
    }

    @Override
    public void removeListener(PostureDispatcher callback) {
    }
}
