package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

import dev.syralix.player.MainActivity;

import java.util.ArrayList;

/**
 * The page's selectTrack (kind 2): picks the audio ("audio") or subtitle track. For Media3 the id
 * is the track's "i" in the track list; for VLC it is VLC's track id. A subtitle id that names no
 * track turns subtitles off.
 */
public final class TrackSelectTask implements Runnable, Invoker {
    public final MainActivity activity;
    public final String type;
    public final int id;
    public final byte kind;

    public TrackSelectTask(MainActivity activity, String type, int id, byte kind) {
        this.activity = activity;
        this.type = type;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity act = activity;
        boolean audio = "audio".equals(type);
        if (act.usingVlc) {
            act.runOnPlayer(this);
            return;
        }
        Player player = act.exoPlayer;
        if (player == null) {
            return;
        }
        ArrayList tracks = audio ? act.audioList : act.subtitleList;
        int trackType = audio ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
        if (id < 0 || id >= tracks.size()) {
            if (audio) {
                return;
            }
            builder.clearOverridesOfType(trackType).setTrackTypeDisabled(trackType, true);
        } else {
            ValuePair track = (ValuePair) tracks.get(id);
            builder.setTrackTypeDisabled(trackType, false)
                    .setOverrideForType(new TrackSelectionOverride((TrackGroup) track.first, (Integer) track.second));
        }
        player.setTrackSelectionParameters(builder.build());
    }

    /** The VLC side, run on the player's thread. */
    @Override
    public Object invoke(Object vlcPlayer) {
        org.videolan.libvlc.MediaPlayer player = (org.videolan.libvlc.MediaPlayer) vlcPlayer;
        if ("audio".equals(type)) {
            player.setAudioTrack(id);
        } else {
            player.setSpuTrack(id);
        }
        activity.runOnUiThread(activity::sendTrackList);
        return null;
    }
}
