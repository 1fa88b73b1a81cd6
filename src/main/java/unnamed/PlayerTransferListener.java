/*
 * Counts the bytes that ExoPlayer's data sources read: only onBytesTransferred does any work,
 * adding each chunk to the activity's bytesRead counter, while initializing, start and end events
 * are ignored.
 */
package unnamed;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import dev.syralix.player.MainActivity;

/** Adds every byte the ExoPlayer data sources read to the activity's read counter. */
public final class PlayerTransferListener implements TransferListener {
    public final MainActivity activity;

    public PlayerTransferListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        // addAndGet keeps concurrent updates from losing counts; isNetwork is not checked, so
        // network and local reads count alike.
        activity.bytesRead.addAndGet(bytesTransferred);
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}
