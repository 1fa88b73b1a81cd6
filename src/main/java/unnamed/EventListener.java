package unnamed;

import java.io.IOException;

/**
 * Told of failures on an exchange.
 */
public interface EventListener {
    void onFailure(IOException e);
}
