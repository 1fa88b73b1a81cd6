package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Segment lookup for segmented byte sequences and canonical IP host text.
 */
public final class ByteStringUtil {
    private ByteStringUtil() {
    }

    /** Index of the segment holding byte pos: the first cumulative end offset above pos. */
    public static int segmentIndex(SegmentedByteSequence sequence, int pos) {
        int i = Arrays.binarySearch(sequence.directory, 0, sequence.segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /** An IP literal (IPv6 optionally in brackets) in the JDK's canonical text; null if not one. */
    public static String normalizeHost(String host) {
        String literal = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        if (!literal.matches("[0-9a-fA-F:.]+")) {
            return null;
        }
        try {
            return InetAddress.getByName(literal).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
