package unnamed;

/**
 * Seek log of the running seek: while pending, update gives one line when the seek is done and
 * one diagnostic line once after 13 s without it. Each line starts with prefix().
 */
public final class SeekLog {
    public boolean pending;
    /** Set once the 13 s diagnostic line has been given for this seek. */
    public boolean reported;
    public long fromMs;
    public long toMs;
    public long startedAt;

    /** Gives e.g. "seek 1:05 -> 12:30: ". */
    public String prefix() {
        return "seek " + Markers.formatTime(fromMs) + " -> " + Markers.formatTime(toMs) + ": ";
    }

    /**
     * Returns the line to log now, or null. A done seek ends the log with its time in ms; a seek
     * not done after 13 s gets one line with what info reports about the player.
     */
    public String update(long now, boolean done, BackendProvider info) {
        if (!pending) {
            return null;
        }
        long elapsed = now - startedAt;
        if (done) {
            pending = false;
            return prefix() + "done in " + elapsed + " ms";
        }
        if (!reported && elapsed >= 13000L) {
            reported = true;
            Object detail;
            try {
                detail = info.call();
            } catch (Throwable e) {
                detail = e.toString();
            }
            return prefix() + "not done after " + elapsed + " ms (" + detail + ")";
        }
        return null;
    }
}
