package unnamed;

import androidx.media3.common.Player;

import dev.syralix.player.MainActivity;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Tag 0 holds a VLC setup error and, run after the player is released, posts it to the page as
 * "error". Tag 3 holds an ExoPlayer and describes its state for the seek log.
 */
public final class PlayerCallback implements BackendProvider {
    public final MainActivity activity;
    public final Object value;
    public final byte kind;

    public PlayerCallback(MainActivity activity, Object value, byte kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
                try {
                    Throwable err = (Throwable) value;
                    activity.postToWeb("error", new JSONObject().put("msg", "VLC error")
                            .put("detail", String.valueOf(err.getMessage() != null ? err.getMessage() : err)));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return Unit.INSTANCE;
            default:
                Player player = (Player) value;
                return "state " + player.getPlaybackState() + ", at " + Markers.formatTime(player.getCurrentPosition())
                        + ", buffered to " + Markers.formatTime(player.getBufferedPosition())
                        + (player.isPlaying() ? ", playing" : ", not playing");
        }
    }
}
