package unnamed;

import android.content.pm.PackageInstaller;

/** Install session settings that need API 31: an update of this app needs no extra confirmation. */
public final class InstallerApi31 {
    private InstallerApi31() {
    }

    public static void configure(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
