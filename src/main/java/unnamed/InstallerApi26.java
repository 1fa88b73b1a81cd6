package unnamed;

import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/** Install session settings that need API 26: the install is the user's own choice. */
public final class InstallerApi26 {
    private InstallerApi26() {
    }

    public static void configure(PackageInstaller.SessionParams params) {
        params.setInstallReason(PackageManager.INSTALL_REASON_USER);
    }
}
