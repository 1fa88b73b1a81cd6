/*
 * Holds one shared java.util.logging logger, named after this class, for HTTP/2 frame tracing.
 */
package unnamed;

import java.util.logging.Logger;

/**
 * Logger for HTTP/2 frames.
 */
public final class Http2 {
    public static final Logger logger = Logger.getLogger(Http2.class.getName());

    private Http2() {
    }
}
