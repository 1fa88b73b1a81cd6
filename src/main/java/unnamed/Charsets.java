/*
 * Shared charset constants, each fixed when the class first loads.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Charsets used by the app. */
public final class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    /**
     * Follows the platform setting, unlike UTF_8.
     */
    public static final Charset DEFAULT = Charset.defaultCharset();

    private Charsets() {
    }
}
