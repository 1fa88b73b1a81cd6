package unnamed;

/**
 * Tracks one seek until it lands. While no seek is active positionMs follows the player. A seek is
 * confirmed once the player is within 5 s of the target; it lands after 1 s of playback from
 * there, freezes after timeoutMs of playing without moving, and counts as ignored when at the
 * deadline (timeoutMs after the first poll) the player plays on away from the target.
 * positionMs is the time to report: the target until the seek is confirmed.
 */
public final class SeekTracker {
    public long lastPollAt;
    public long lastMoveAt;
    public long stallAt;
    public long deadlineAt;
    public long timeoutMs;
    public boolean active;
    public long positionMs;
    public long originMs;
    public long targetMs;
    public long stalledMs;
    public long movedMs;
    public boolean confirmed;

    /**
     * One poll with the player's position, whether it means to play, its rendered picture count
     * (-1 if unknown; not used by the rule) and the poll time. Returns the seek outcome, NONE while
     * no seek ends in this poll.
     */
    public LandingState update(long position, boolean playing, long frames, long now) {
        if (!active) {
            positionMs = position;
            lastPollAt = now;
            return LandingState.NONE;
        }
        long step = lastPollAt < 0L ? 0L : Math.max(0L, now - lastPollAt);
        lastPollAt = now;
        if (deadlineAt < 0L) {
            deadlineAt = now + timeoutMs;
        }
        boolean near = Math.abs(position - targetMs) <= 5000L;
        if (!confirmed) {
            if (near) {
                confirmed = true;
                positionMs = position;
                lastMoveAt = now;
                stallAt = -1L;
                return LandingState.NONE;
            }
            if (now >= deadlineAt) {
                active = false;
                positionMs = position;
                return playing ? LandingState.IGNORED : LandingState.FROZEN;
            }
            return LandingState.NONE;
        }
        if (!near) {
            // Back away from the target after it was reached: the player went on elsewhere.
            active = false;
            positionMs = position;
            return LandingState.IGNORED;
        }
        long delta = position - positionMs;
        positionMs = position;
        if (delta > 0L) {
            movedMs += delta;
            lastMoveAt = now;
            stallAt = -1L;
            if (movedMs >= 1000L) {
                active = false;
                return LandingState.LANDED;
            }
        } else if (playing) {
            if (stallAt < 0L) {
                stallAt = now;
            }
            stalledMs += step;
            if (stalledMs >= timeoutMs) {
                active = false;
                return LandingState.FROZEN;
            }
        }
        return LandingState.NONE;
    }
}
