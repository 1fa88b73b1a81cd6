package unnamed;

import dev.syralix.player.MainActivity;

import java.util.concurrent.Executor;

/**
 * A window layout backend: delivers the activity's display features to each added callback.
 */
public interface LayoutBackend {
    void addListener(MainActivity context, Executor executor, PostureDispatcher callback);

    void removeListener(PostureDispatcher callback);
}
