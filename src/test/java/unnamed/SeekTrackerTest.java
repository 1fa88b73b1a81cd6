package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Seek outcomes: a seek lands after playback moves on, freezes, or is ignored by the player. */
public class SeekTrackerTest {
    private static SeekTracker seekTo(long target) {
        SeekTracker s = new SeekTracker();
        s.lastPollAt = -1L;
        s.deadlineAt = -1L;
        s.stallAt = -1L;
        s.timeoutMs = 10000L;
        s.active = true;
        s.targetMs = target;
        s.positionMs = target;
        return s;
    }

    @Test
    public void seekLandsFreezesOrIsIgnored() {
        SeekTracker landed = seekTo(60000L);
        assertEquals(LandingState.NONE, landed.update(60000L, true, 0, 1000L));
        assertEquals(LandingState.NONE, landed.update(60500L, true, 12, 1500L));
        assertEquals(LandingState.LANDED, landed.update(61000L, true, 24, 2000L));
        assertFalse(landed.active);

        SeekTracker frozen = seekTo(60000L);
        frozen.update(60000L, true, 0, 1000L);
        frozen.update(60000L, true, 0, 6000L);
        assertEquals(LandingState.FROZEN, frozen.update(60000L, true, 0, 11000L));

        // The player stays near the origin and plays on: reported at the deadline as ignored.
        SeekTracker ignored = seekTo(600000L);
        assertEquals(LandingState.NONE, ignored.update(5000L, true, 0, 1000L));
        assertEquals(600000L, ignored.positionMs);
        assertEquals(LandingState.IGNORED, ignored.update(15000L, true, 0, 11000L));
        assertEquals(15000L, ignored.positionMs);
    }
}
