/*
 * Static null-tolerant equality and hashing helpers that delegate to java.util.Objects.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectUtil {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... keys) {
        return Objects.hash(keys);
    }
}
