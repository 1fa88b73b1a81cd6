package unnamed;

/** Shared marker object and time formatting. */
public final class Markers {
    /** Marks a closed node in the lock-free list. */
    public static final Object MARKER = new Object();

    private Markers() {
    }

    /** Formats milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String formatTime(long ms) {
        long seconds = Math.max(0L, ms) / 1000L;
        return seconds >= 3600L ? String.format("%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L)
                : String.format("%d:%02d", seconds / 60L, seconds % 60L);
    }
}
