package unnamed;

import android.os.Build;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import dev.syralix.player.MainActivity;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The activity's lazy values and continuations, picked by kind: 0 the bandwidth meter, 1 the
 * session log store, 2 the app version, 3 the player's user agent, 4 and 5 nothing left to do
 * once a player is released, 6 what the VLC player is doing, for the seek log.
 */
public final class ActionCallback implements BackendProvider {
    public final MainActivity activity;
    public final byte kind;

    public ActionCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
                return new DefaultBandwidthMeter.Builder(activity).build();
            case 1:
                return new SessionLogStore(new File(activity.getFilesDir(), "session.log"),
                        Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 1)));
            case 2:
                try {
                    String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    return name == null ? "?" : name;
                } catch (Exception e) {
                    return "?";
                }
            case 3:
                return "SyraLix/" + activity.appVersion() + " (Linux; Android " + Build.VERSION.RELEASE + ")";
            case 6:
                return "vlc at " + Markers.formatTime(activity.lastTimeMs) + (activity.playing ? ", playing" : ", paused");
            default:
                return UnitValue.INSTANCE;
        }
    }
}
