/*
 * Hands a Media3 listener and a VLC event adapter hand-made events, then reads what the activity
 * posts to its WebView. setUp gives the activity its own ExoPlayer, so PlayerListener can be
 * called directly without loading any media. lastPost idles the main looper before it reads the
 * newest script. The tests cover the track list and its one-time report, the text of an HTTP
 * error, and the playback state during VLC buffering.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import dev.syralix.player.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/** Player events as the page sees them: the track list, an HTTP failure, VLC buffering. */
@RunWith(RobolectricTestRunner.class)
public class Media3ListenerTest {
    private MainActivity act;
    private PlayerListener listener;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExoPlayer player = new ExoPlayer.Builder(act).build();
        act.exoPlayer = player;
        listener = new PlayerListener(act, player);
    }

    private String lastPost() {
        // Idling first lets anything the listener posted run before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void trackListHoldsSupportedTracksAndAudioIsReportedOnce() throws Exception {
        // The AC-3 track is marked unsupported, while the AAC track is handled and selected. Six
        // channels become "5.1" and the language code becomes its English name, so the list keeps
        // only "French 5.1".
        Format ac3 = new Format.Builder().setSampleMimeType("audio/ac3").setLanguage("en").setChannelCount(6).build();
        Format aac = new Format.Builder().setSampleMimeType("audio/mp4a-latm").setLanguage("fr").setChannelCount(6).build();
        Format vtt = new Format.Builder().setSampleMimeType("text/vtt").setLanguage("de")
                .setSelectionFlags(C.SELECTION_FLAG_FORCED).build();
        Tracks tracks = new Tracks(ImmutableList.of(
                new Tracks.Group(new TrackGroup(ac3, aac), false,
                        new int[] {C.FORMAT_UNSUPPORTED_SUBTYPE, C.FORMAT_HANDLED}, new boolean[] {false, true}),
                new Tracks.Group(new TrackGroup(vtt), false, new int[] {C.FORMAT_HANDLED}, new boolean[] {false})));

        listener.onTracksChanged(tracks);

        JSONObject json = new JSONObject(act.trackJson);
        JSONArray audio = json.getJSONArray("audio");
        assertEquals(1, audio.length());
        assertEquals("French 5.1", audio.getJSONObject(0).getString("name"));
        assertTrue(audio.getJSONObject(0).getBoolean("sel"));
        JSONObject text = json.getJSONArray("text").getJSONObject(0);
        assertEquals("German", text.getString("name"));
        assertTrue(text.getBoolean("forced"));
        assertEquals(1, act.audioList.size());
        String post = lastPost();
        // The post to the page still names the AC-3 format and carries ok true, even though the
        // stored list dropped that track.
        assertTrue(post, post.contains("\"t\":\"audio\"") && post.contains("audio\\/ac3") && post.contains("\"ok\":true"));

        // The marker shows whether the second call posts anything: with the tracks unchanged it
        // must not, so the marker stays last.
        act.webView.evaluateJavascript("marker", null);
        listener.onTracksChanged(tracks);
        assertEquals("marker", lastPost());
    }

    @Test
    public void httpFailurePostsStatusBodyAndServer() {
        HttpDataSource.InvalidResponseCodeException http = new HttpDataSource.InvalidResponseCodeException(
                404, "Not Found", null, ImmutableMap.of("Server", ImmutableList.of("nginx")),
                new DataSpec(Uri.parse("http://127.0.0.1:9/live.m3u8")), " Not\n found ".getBytes(StandardCharsets.UTF_8));

        listener.onPlayerError(ExoPlaybackException.createForSource(http, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));

        String post = lastPost();
        assertTrue(post, post.contains("\"t\":\"error\"") && post.contains("\"msg\":\"HTTP 404\""));
        // The body " Not\n found " must be trimmed, its newline turned into a space, quoted, and
        // joined to the Server header with " · server ". The quotes appear escaped inside the
        // posted JSON.
        assertTrue(post, post.contains("\\\"Not found\\\" · server nginx"));
    }

    @Test
    public void vlcBufferingHoldsStateUntilFullThenReportsPlaying() {
        MediaPlayer vlc = new MediaPlayer(new LibVLC(act, new ArrayList<>()));
        act.usingVlc = true;
        act.vlcPlayer = vlc;
        MultiEventAdapter adapter = new MultiEventAdapter(act, vlc, (byte) 13);

        // Event 259 carrying 40.0 must hold the state at 2 and mark the activity paused. The same
        // event carrying 100.0 must move it to 3, clear the pause and post playing.
        adapter.onEvent(new MediaPlayer.Event(259, 0L, 40.0F) { });
        assertEquals(2, act.playbackState);
        assertTrue(act.activityPaused);

        act.webView.evaluateJavascript("marker", null);
        adapter.onEvent(new MediaPlayer.Event(259, 0L, 100.0F) { });
        assertEquals(3, act.playbackState);
        assertFalse(act.activityPaused);
        assertTrue(lastPost().contains("\"t\":\"playing\""));
    }
}
