/*
 * VLC video-output callback that records whether the output surfaces exist in a flag it shares
 * with the VLC start task. When the surfaces are created, it sets the flag and passes all three
 * shared flags, the activity and the player to MainActivity.maybeStartPlayback. When they are
 * destroyed, it only clears the flag and leaves the player running.
 */
package unnamed;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

public final class VlcSurfaceCallback implements IVLCVout.Callback {
  public final BooleanHolder surfaceReady;
  public final BooleanHolder mediaReady;
  public final BooleanHolder started;
  public final MainActivity activity;
  public final MediaPlayer player;

  public VlcSurfaceCallback(BooleanHolder surfaceReady, BooleanHolder mediaReady,
                            BooleanHolder started, MainActivity activity, MediaPlayer player) {
    this.surfaceReady = surfaceReady;
    this.mediaReady = mediaReady;
    this.started = started;
    this.activity = activity;
    this.player = player;
  }

  @Override
  public final void onSurfacesCreated(IVLCVout vout) {
    vout.getClass();
    BooleanHolder surfaceReady = this.surfaceReady;
    surfaceReady.value = true;
    MainActivity activity = this.activity;
    MediaPlayer player = this.player;
    MainActivity.maybeStartPlayback(surfaceReady, this.mediaReady, this.started, activity, player);
  }

  @Override
  public final void onSurfacesDestroyed(IVLCVout vout) {
    vout.getClass();
    BooleanHolder surfaceReady = this.surfaceReady;
    surfaceReady.value = false;
  }
}
