/*
 * Tears down VLC playback on the activity when invoked with a completion callback. It clears the
 * activity's VLC and playback fields, detaches the player's event listener and brings the cover
 * view to the front. It then posts a delayed task, records the close, and finally releases the
 * player on the I/O executor with the callback.
 */
package unnamed;

import android.view.View;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.MediaPlayer;

public final class StopPlaybackAction implements ResultCallback {
    public final MainActivity activity;
    public final MediaPlayer player;

    public StopPlaybackAction(MainActivity activity, MediaPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public final Object invoke(Object onStopped) {
        ResultCallback callback = (ResultCallback) onStopped;
        MainActivity current = MainActivity.instance;
        this.activity.usingVlc = false;
        this.activity.vlcPlayer = null;
        this.activity.layoutPending = false;
        this.activity.playing = false;
        this.activity.renderedFrames = -1;
        this.activity.droppedFrames = -1;
        // Detached before release so no further player events reach the activity during teardown.
        this.player.setEventListener(null);
        View view = this.activity.coverView;
        if (view == null) {
            // The cover view must be set by now; throw null only ends the branch for the compiler.
            Checks.throwUninitialized("cover");
            throw null;
        }
        view.setVisibility(0);
        View view2 = this.activity.coverView;
        if (view2 == null) {
            Checks.throwUninitialized("cover");
            throw null;
        }
        view2.bringToFront();
        MainActivityTask retryClosed = new MainActivityTask(this.activity, (byte) 1);
        // Runs on the main handler after 8000 ms and is kept in pendingTask on the activity.
        this.activity.mainHandler.postDelayed(retryClosed, 8000L);
        this.activity.pendingTask = retryClosed;
        this.activity.recordClose("stopping");
        // Release runs on the I/O executor, after the activity's state above has already been
        // reset on this thread.
        this.activity.ioExecutor.execute(new ReleasePlayerTask(this.player, this.activity, callback));
        return UnitValue.INSTANCE;
    }
}
