/*
 * Holds constants shared by channel segments: the slot count per segment and sentinel objects that
 * mark each slot's state.
 */
package unnamed;

/**
 * Slot count per channel segment and the slot state markers.
 */
public final class SegmentState {
    public static final int SEGMENT_SIZE = 32;
    public static final Object IN_PROGRESS = marker("IN_PROGRESS");
    public static final Object RESUMING = marker("RESUMING");
    public static final Object DONE = marker("DONE");
    public static final Object STORED = marker("STORED");
    public static final Object CLOSED = marker("CLOSED");
    public static final Object CANCELLED_SEND = marker("CANCELLED_SEND");
    public static final Object CANCELLED_RECEIVE = marker("CANCELLED_RECEIVE");

    private SegmentState() {
    }

    /**
     * Each marker is a distinct anonymous object, so slots are compared against it by identity;
     * toString only supplies the name for display.
     */
    private static Object marker(String name) {
        return new Object() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
