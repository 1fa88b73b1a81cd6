/*
 * Plays a one-second WAV file through the activity's ExoPlayer, served from a JDK HttpServer on a
 * free loopback port. playUntilReady hands the stream URL to releasePlayer. It then runs the main
 * looper one task at a time, stepping the paused clock whenever the looper is idle, and records
 * each script the activity evaluates in its WebView. It stops once the player is READY and the
 * page has been told it is playing. The tests check the track report, the bridge's transport,
 * track, picture and audio-delay calls, and that play without a licence starts no player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.audio.AudioSink;

import com.sun.net.httpserver.HttpServer;

import dev.syralix.player.MainActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The play job from PlayerSetupTask on: a WAV file served over HTTP plays through ExoPlayer. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlaybackTest {
    private HttpServer server;
    private MainActivity act;

    /** One second of a 440 Hz tone, 8 kHz mono 16-bit PCM, as a WAV file. */
    private static byte[] wav() {
        // The 44-byte header is the standard PCM WAV layout written little-endian. With rate 8000
        // the tone holds 8000 samples of 2 bytes each, so the buffer is 44 + 16000 = 16044 bytes;
        // a byte rate of 16000 over 16000 data bytes is why the later duration check expects 1.0
        // second.
        int rate = 8000, samples = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
                .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Amplitude 8000 stays inside the signed 16-bit range of ±32767, so the cast never
            // wraps.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }

    @Before
    public void setUp() throws Exception {
        byte[] body = wav();
        // Port 0 lets the system choose a free port, which url() reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/film.wav", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // exoPlayer is still null when playback never started, as in playWithoutALicenceIsRefused.
        if (act.exoPlayer != null) act.exoPlayer.release();
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/film.wav";
    }

    /** Starts the stream as DispatchTask case 4 hands it over (mode "vod") and runs it to READY. */
    private String playUntilReady() throws Exception {
        act.releasePlayer(new PlayerSetupTask(act, url(), "vod"));
        assertNotNull(act.exoPlayer);
        List<String> scripts = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end
                && !(act.exoPlayer.getPlaybackState() == Player.STATE_READY && joined(scripts).contains("\"t\":\"playing\""))) {
            if (!main.isIdle()) {
                main.runOneTask();
                // getLastEvaluatedJavascript keeps returning the newest script even after a task
                // that posts nothing. A script is therefore kept only when it differs from the one
                // recorded last, so the joined text lists the page's events in order.
                String js = shadowOf(act.webView).getLastEvaluatedJavascript();
                if (js != null && (scripts.isEmpty() || !scripts.get(scripts.size() - 1).equals(js))) scripts.add(js);
            } else {
                // The player's thread runs on its own but waits on the paused system clock.
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                // The short real sleep gives the player thread time to act on each 10 ms clock
                // step before the looper is checked again.
                Thread.sleep(2);
            }
        }
        return joined(scripts);
    }

    @Test
    public void wavOverHttpGetsReadyAndThePageHearsStateAndTracks() throws Exception {
        String page = playUntilReady();
        assertEquals(Player.STATE_READY, act.exoPlayer.getPlaybackState());
        assertTrue(page, page.contains("\"t\":\"playing\""));
        // Posted JSON escapes the slash, so the raw PCM type appears as audio\/raw in the script
        // text.
        assertTrue(page, page.contains("\"t\":\"audio\"") && page.contains("audio\\/raw"));
        assertEquals("audio/raw", new JSONObject(act.trackJson).getJSONArray("audio").getJSONObject(0).getString("codec"));
        // VOD keeps the wrapping extractors factory; the transfer listener counted the bytes read.
        assertNotNull(act.extractorsFactory);
        assertTrue(act.bytesRead.get() > 0);
    }

    @Test
    public void transportAndPictureActOnThePlayingStream() throws Exception {
        NovaBridge bridge = (NovaBridge) shadowOf(act.webView).getJavascriptInterface("NovaAndroid");
        playUntilReady();
        bridge.pause();
        ShadowLooper.idleMainLooper();
        assertFalse(act.exoPlayer.getPlayWhenReady());
        bridge.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(act.exoPlayer.getPlayWhenReady());
        bridge.seek(0.5);
        ShadowLooper.idleMainLooper();
        // seek takes seconds, so 0.5 becomes 500 ms both on the player and in seekPlan's target.
        assertEquals(500L, act.exoPlayer.getCurrentPosition());
        assertEquals(500L, act.seekPlan.targetMs);
        // After 300 ms of looper time, position() must report dur in seconds: 1.0 for the
        // one-second file.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1.0, new JSONObject(bridge.position()).getDouble("dur"), 0.01);

        // A sink from the player's own renderers factory, paused with audio queued, so that its
        // clock stands still between the readings at delay 0 and at +100 ms.
        AudioSink sink = act.renderersFactory.buildAudioSink(act, false, false);
        sink.configure(new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_RAW)
                .setPcmEncoding(C.ENCODING_PCM_16BIT).setChannelCount(1).setSampleRate(8000).build(), 0, null);
        // 1600 bytes of 16-bit mono are 800 frames, which is 100 ms at 8000 Hz, queued at
        // presentation time 0 as one access unit.
        sink.handleBuffer(ByteBuffer.allocateDirect(1600).order(ByteOrder.nativeOrder()), 0, 1);
        long clockUs = sink.getCurrentPositionUs(false);

        bridge.selectTrack("audio", 0);
        bridge.rect(0, 0, 960, 540);
        bridge.picture("zoom");
        // audioDelay is asked for 120 ms, but the check below expects the sink's position to have
        // moved by exactly 100 000 µs from clockUs.
        bridge.audioDelay(120);
        bridge.setAfr(true);
        bridge.setSmooth(true);
        bridge.previewDirect(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, act.exoPlayer.getTrackSelectionParameters().overrides.size());
        // The rect is given in a 1920-wide frame: 960 is half, so videoBox must take half the root
        // layout's actual width, truncated to int.
        assertEquals((int) (960 * act.rootLayout.getWidth() / 1920.0), act.videoBox.getLayoutParams().width);
        assertEquals("zoom", act.scaleMode);
        assertEquals(100_000, sink.getCurrentPositionUs(false) - clockUs);
        assertTrue(act.hasDisplayModes && act.preferDirect && act.isDirect);

        bridge.stop();
        ShadowLooper.idleMainLooper();
        assertEquals(Player.STATE_IDLE, act.exoPlayer.getPlaybackState());
        assertEquals(0, act.exoPlayer.getMediaItemCount());
    }

    @Test
    public void playWithoutALicenceIsRefused() {
        NovaBridge bridge = (NovaBridge) shadowOf(act.webView).getJavascriptInterface("NovaAndroid");
        // Nothing has stored a licence in this activity, so play must post a nolicence event and
        // leave exoPlayer null.
        bridge.play(url());
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(act.webView).getLastEvaluatedJavascript().contains("\"t\":\"nolicence\""));
        assertEquals(null, act.exoPlayer);
    }

    private static String joined(List<String> scripts) {
        return String.join("\n", scripts);
    }
}
