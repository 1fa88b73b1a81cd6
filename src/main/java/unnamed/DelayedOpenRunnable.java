package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

import dev.syralix.player.BootReceiver;

/** Opens the app once the boot delay has passed and finishes the held broadcast. */
public final class DelayedOpenRunnable implements Runnable {
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final byte kind;

    public DelayedOpenRunnable(Context context, BroadcastReceiver.PendingResult pendingResult, byte kind) {
        this.context = context;
        this.pendingResult = pendingResult;
        this.kind = kind;
    }

    @Override
    public void run() {
        BootReceiver.openNova(context, pendingResult);
    }
}
