/*
 * Runs the LibVLC playback path of the activity under Robolectric. One test starts playback
 * through releasePlayer in a VLC mode and injects tracks into the media. It then drives seek,
 * pause and stop through a bridge, using settle to wait for I/O and main-thread work. The other
 * test wires VlcSurfaceCallback and UnwrapTask to shared flags to show that playback needs both a
 * live surface and ready media before it starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dev.syralix.player.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

/** The VLC player path: setup, start once surface and media are ready, transport, close. */
@RunWith(RobolectricTestRunner.class)
public class VlcPlaybackTest {
    private MainActivity act;
    private NovaBridge bridge;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = new NovaBridge(act);
    }

    /** Waits for the I/O executor's queue, then runs what it posted to the main thread. */
    private void settle() throws Exception {
        // Each of three rounds waits up to 5 s for an empty task queued behind earlier I/O work,
        // then idles the main looper. Doing this three times covers work that passes between the
        // two more than once.
        for (int i = 0; i < 3; i++) {
            act.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void vlcOptionPlaysThroughLibVlcAndClosesOnStop() throws Exception {
        act.releasePlayer(new PlayerSetupTask(act, "http://127.0.0.1:9/film.ts", "vod+vlc"));
        MediaPlayer player = act.vlcPlayer;
        assertTrue(act.usingVlc);
        // Waits for the setup's I/O work so the media exists before fake tracks are added to it.
        act.ioExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // What the engine would find in the stream.
        Media media = (Media) player.getMedia();
        media.tracks.add(new IMedia.AudioTrack(5, "mp4a", "English", 2, 48000));
        media.tracks.add(new IMedia.Track(IMedia.Track.Type.Text, 7, "subt", "Deutsch"));
        settle();

        // With tracks in place the player must be playing, the single audio track selected, the
        // text track keeping its id 7, and vstats naming VLC as the layer.
        assertTrue(player.isPlaying());
        JSONObject tracks = new JSONObject(bridge.tracks());
        JSONArray audio = tracks.getJSONArray("audio");
        assertEquals(1, audio.length());
        assertEquals("English", audio.getJSONObject(0).getString("name"));
        assertTrue(audio.getJSONObject(0).getBoolean("sel"));
        assertEquals(7, tracks.getJSONArray("text").getJSONObject(0).getInt("id"));
        assertEquals("VLC", new JSONObject(bridge.vstats()).getString("layer"));

        bridge.seek(42.0);
        bridge.pause();
        settle();
        // seek takes seconds, so 42.0 becomes 42000 ms of player time.
        assertEquals(42000L, player.getTime());
        assertFalse(player.isPlaying());

        bridge.stop();
        settle();
        // stop must drop the player, clear usingVlc and record "closed" as the reason, which
        // diagSnapshot reports at the end of lastVlcClose.
        assertNull(act.vlcPlayer);
        assertFalse(act.usingVlc);
        assertEquals("closed", act.closeReason);
        assertTrue(new JSONObject(bridge.diagSnapshot()).getString("lastVlcClose").endsWith("closed"));
    }

    @Test
    public void playbackWaitsForSurfaceAndMediaAndSurfaceLossResets() {
        MediaPlayer player = new MediaPlayer(new LibVLC(act, new ArrayList<>()));
        act.usingVlc = true;
        act.vlcPlayer = player;
        // The callback and the task share these three holders, so a flag set by one is seen by the
        // other.
        BooleanHolder surface = new BooleanHolder();
        BooleanHolder media = new BooleanHolder();
        BooleanHolder started = new BooleanHolder();
        VlcSurfaceCallback callback = new VlcSurfaceCallback(surface, media, started, act, player);
        IVLCVout vout = player.getVLCVout();

        callback.onSurfacesCreated(vout);
        callback.onSurfacesDestroyed(vout);
        // The surface is already gone when the task runs, so the task must not start playback.
        new UnwrapTask(media, surface, started, act, player).run();
        assertFalse(started.value);

        // A new surface alone then starts playback, which relies on the media flag the task left
        // set.
        callback.onSurfacesCreated(vout);
        assertTrue(started.value);
    }
}
