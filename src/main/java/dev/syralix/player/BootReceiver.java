/*
 * Opens the main activity a few seconds after the device boots, but only if the user turned
 * autostart on and, on API 29 and later, the overlay permission is granted. onReceive filters the
 * action and checks both conditions. It then calls goAsync and posts a DelayedOpenRunnable to the
 * main looper after DELAY_MS. startNova starts the activity in a new task and then finishes the
 * pending result.
 */
package dev.syralix.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import unnamed.BootCompanion;
import unnamed.DelayedOpenRunnable;

public final class BootReceiver extends BroadcastReceiver {

    public static final BootCompanion Companion = new BootCompanion();
    public static final String TAG = "NovaBoot";
    /**
     * Wait before opening, in milliseconds; the log line in onReceive says 6 s, so keep the two in
     * step.
     */
    public static final long DELAY_MS = 6000L;

    public static void openNova(Context context, BroadcastReceiver.PendingResult pendingResult) {
        startNova(context, pendingResult);
    }

    private static final void startNova(Context context, BroadcastReceiver.PendingResult pendingResult) {
        try {
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            Log.i(TAG, "opened Nova");
        } catch (Exception e) {
            Log.w(TAG, "could not open Nova: " + e.getMessage());
        }
        // This runs whether or not the start threw, so the pending result taken by goAsync is
        // always finished here.
        pendingResult.finish();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling getClass() on each argument throws NullPointerException early on a null context
        // or intent.
        context.getClass();
        intent.getClass();
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Log.i(TAG, "start-up received: " + action);

        // Three actions count as a boot: the standard one and two quick-boot variants. Any other
        // action returns before preferences are read.
        boolean isBootCompleted = action.equals("android.intent.action.BOOT_COMPLETED");
        boolean isQuickBoot = action.equals("android.intent.action.QUICKBOOT_POWERON");
        boolean isHtcQuickBoot = action.equals("com.htc.intent.action.QUICKBOOT_POWERON");

        if (!isBootCompleted && !isQuickBoot && !isHtcQuickBoot) {
            return;
        }

        // Only opens if the user has turned autostart on (default off)
        SharedPreferences prefs = context.getSharedPreferences("nova", Context.MODE_PRIVATE);
        boolean optedIn = prefs.getBoolean("autostart", /* default= */ false);
        if (!optedIn) {
            Log.i(TAG, "option is off: not opening");
            return;
        }

        // Android 10+ needs the "Display over other apps" permission to start an activity here
        if (Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(context)) {
            Log.i(TAG, "no \"Display over other apps\" permission: not opening");
            return;
        }

        // Open after a delay, keeping the broadcast alive until then
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        // The application context is taken so the delayed runnable does not hold the receiver's
        // context.
        Context appContext = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        // The pending result from goAsync goes with the runnable and stays open until something
        // calls finish on it, as startNova does.
        handler.postDelayed(new DelayedOpenRunnable(appContext, pendingResult, (byte) 5), DELAY_MS);
        Log.i(TAG, "opening Nova in 6 s");
    }
}
