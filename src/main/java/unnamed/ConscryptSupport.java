package unnamed;

import org.conscrypt.Conscrypt;

/**
 * Conscrypt version check: 2.1.0 or later is usable.
 */
public final class ConscryptSupport {
    private ConscryptSupport() {
    }

    public static boolean isUsable() {
        Conscrypt.Version version = Conscrypt.version();
        return version.major() != 2 ? version.major() > 2 : version.minor() >= 1;
    }
}
