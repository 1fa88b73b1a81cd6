/*
 * Restarts the main activity when the package-replaced broadcast arrives. Any other action is
 * ignored, and a failure to start is only logged.
 */
package dev.syralix.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.Equality;

/**
 * Relaunches Nova after it is replaced by a new APK (ACTION_MY_PACKAGE_REPLACED).
 */
public final class UpdatedReceiver extends BroadcastReceiver {
    @Override public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        if (!Equality.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) return;
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            context.startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.w("NovaUpdate", "could not reopen: " + e.getMessage());
        }
    }
}
