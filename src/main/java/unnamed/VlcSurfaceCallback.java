package unnamed;

import dev.syralix.player.MainActivity;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

public final class VlcSurfaceCallback implements IVLCVout.Callback {
  public final BooleanHolder vlcState;
  public final BooleanHolder playState;
  public final BooleanHolder voutState;
  public final MainActivity activity;
  public final MediaPlayer player;

  public VlcSurfaceCallback(BooleanHolder vlcState, BooleanHolder playState,
                            BooleanHolder voutState, MainActivity activity, MediaPlayer player) {
    this.vlcState = vlcState;
    this.playState = playState;
    this.voutState = voutState;
    this.activity = activity;
    this.player = player;
  }

  @Override
  public final void onSurfacesCreated(IVLCVout vout) {
    vout.getClass();
    BooleanHolder vlcState = this.vlcState;
    // Marks the surface ready, then tries to start. Playback begins only once the other shared
    // flags also allow it.
    vlcState.value = true;
    MainActivity activity = this.activity;
    MediaPlayer player = this.player;
    MainActivity.maybeStartPlayback(vlcState, this.playState, this.voutState, activity, player);
  }

  @Override
  public final void onSurfacesDestroyed(IVLCVout vout) {
    vout.getClass();
    BooleanHolder vlcState = this.vlcState;
    // The flag is only cleared here, so a later start attempt waits for new surfaces. The player
    // itself is not stopped.
    vlcState.value = false;
  }
}
