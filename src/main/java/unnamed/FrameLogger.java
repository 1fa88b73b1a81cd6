/*
 * Formats an HTTP/2 frame header as one log line giving direction, stream id, payload length, type
 * name and flags.
 */
package unnamed;

import java.util.Locale;

/**
 * One-line text for an HTTP/2 frame header.
 */
public final class FrameLogger {
    private static final String[] TYPES = {"DATA", "HEADERS", "PRIORITY", "RST_STREAM", "SETTINGS",
            "PUSH_PROMISE", "PING", "GOAWAY", "WINDOW_UPDATE", "CONTINUATION"};

    private FrameLogger() {
    }

    /** For example "<< 0x00000003    16 CONTINUATION  4". */
    public static String formatHeader(boolean inbound, int streamId, int length, int type, int flags) {
        // Types below TYPES.length index the name table; any higher type, such as 10, prints as
        // hex "0x0a".
        String typeName = type < TYPES.length ? TYPES[type] : String.format(Locale.US, "0x%02x", type);
        return String.format(Locale.US, "%s 0x%08x %5d %-13s %d", inbound ? "<<" : ">>", streamId, length, typeName, flags);
    }
}
