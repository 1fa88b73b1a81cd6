package unnamed;

/** Shared marker object and time formatting. */
public final class Markers {
    /** Marks a closed node in the lock-free list. */
    public static final Object MARKER = new Object();

    private Markers() {
    }

    /** Formats milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String formatTime(long ms) {
        long s = Math.max(0L, ms) / 1000L;
        return s >= 3600L ? String.format("%d:%02d:%02d", s / 3600L, s / 60L % 60L, s % 60L)
                : String.format("%d:%02d", s / 60L, s % 60L);
    }
}
