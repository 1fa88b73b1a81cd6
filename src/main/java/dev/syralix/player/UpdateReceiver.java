package dev.syralix.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import unnamed.IntentExtras;
import unnamed.StringConcat;

/**
 * Receives the result of an APK install session from PackageInstaller.
 *
 * When the installer asks for user confirmation, its confirmation activity is opened
 * only if it belongs to a system app. Failures are reported to MainActivity if it is running.
 */
public final class UpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        // A missing status defaults to STATUS_FAILURE, so such an intent takes the failure branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String id = intent.getStringExtra("id");
        // A null id becomes empty, so the failure report always gets a string.
        if (id == null) id = "";

        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // API 33 and later read the extra through a helper; older versions use the untyped
            // getter.
            Intent confirmIntent = (Intent) (Build.VERSION.SDK_INT >= 33 ? IntentExtras.getIntentExtra(intent)
                    : intent.getParcelableExtra(Intent.EXTRA_INTENT));
            ComponentName component;
            if (confirmIntent != null) {
                component = confirmIntent.resolveActivity(context.getPackageManager());
            } else {
                component = null;
            }
            // Any lookup failure leaves this false, so the confirmation is not opened.
            boolean fromSystemApp = false;
            if (component != null) {
                try {
                    fromSystemApp = (context.getPackageManager()
                            .getApplicationInfo(component.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (Exception e) {
                    fromSystemApp = false;
                }
            }
            // All three must hold; otherwise nothing is started.
            if (confirmIntent != null && component != null && fromSystemApp) {
                // Drop URI permission grants and pin the resolved component
                confirmIntent.setFlags(confirmIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // With no selector, resolution cannot be steered away from the checked component.
                confirmIntent.setSelector(null);
                confirmIntent.setComponent(component);
                // Needed because a receiver context has no task of its own.
                confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirmIntent);
            }
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            Log.i("NovaUpdate", "update installed");
            // The new package is reopened by UpdatedReceiver on MY_PACKAGE_REPLACED.
            // No need to do anything here.
        } else {
            String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            // A missing message falls back to a text built from the status code.
            if (msg == null) msg = StringConcat.withNumber(status, "status ");
            Log.w("NovaUpdate", "update failed: " + msg);
            // Report the failure to MainActivity if it is running
            MainActivity activity = MainActivity.instance;
            // An aborted session is reported as "cancelled"; any other failure carries its
            // message.
            if (activity != null) activity.sendUpdateStatus(id, "error", status == PackageInstaller.STATUS_FAILURE_ABORTED ? "cancelled" : msg);
        }
    }
}
