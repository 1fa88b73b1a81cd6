package unnamed;

import android.security.keystore.KeyGenParameterSpec;

/** Asks for a StrongBox-backed key (API 28). */
public final class StrongBoxHelper {
    private StrongBoxHelper() {
    }

    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
