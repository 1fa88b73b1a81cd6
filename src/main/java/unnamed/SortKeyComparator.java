/*
 * Orders values by one of three rules picked by kind: kind 0 compares strings from their fifth
 * character on, kind 1 puts IPv4 addresses before other addresses, and any other kind puts
 * software-only media codecs before the rest. Both arguments are cast to the type the kind
 * expects, so other types raise ClassCastException.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
    public final byte kind;

    public SortKeyComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        int choice;

        switch (this.kind) {
            case 0: {
                String lhs = (String) a;
                String rhs = (String) b;
                choice = 0;
                // These calls throw NullPointerException for a null argument before any
                // comparison.
                lhs.getClass();
                rhs.getClass();
                // Characters from index 4 on decide; on a common prefix the shorter string sorts first.
                int limit = Math.min(lhs.length(), rhs.length());
                // Example: "abcdX" and "wxyzA" first differ at index 4, where 'X' (88) is above
                // 'A' (65), giving 1 despite the earlier letters; "ab" and "xyz" never enter the
                // loop and compare by length, giving -1.
                int i = 4;
                while (true) {
                    if (i >= limit) {
                        int lhsLength = lhs.length();
                        int rhsLength = rhs.length();
                        if (lhsLength == rhsLength) {
                            return choice;
                        }
                        return lhsLength < rhsLength ? -1 : 1;
                    }
                    char lh = lhs.charAt(i);
                    char rh = rhs.charAt(i);
                    if (lh == rh) {
                        i++;
                    } else {
                        // The first differing character decides, in plain char order (as
                        // Character.compare gives).
                        if (Character.compare(lh, rh) >= 0) {
                            break;
                        }
                        return -1;
                    }
                }
                return 1;
            }
            case 1: {
                choice = 0;
                InetAddress left = (InetAddress) a;
                InetAddress right = (InetAddress) b;
                // Example: IPv4 against IPv6 scores 0 against 1, giving -1, so IPv4 sorts first;
                // the same family returns 0. The != compares boxed Integers by reference, which
                // matches value equality because autoboxed 0 and 1 are cached instances.
                Integer lscore = left instanceof Inet4Address ? 0 : 1;
                Integer rscore = right instanceof Inet4Address ? 0 : 1;
                if (lscore != rscore) {
                    return lscore.compareTo(rscore);
                }
                return choice;
            }
            default: {
                MediaCodecInfo left = (MediaCodecInfo) a;
                MediaCodecInfo right = (MediaCodecInfo) b;
                // Same scoring as kind 1: software-only codecs score 0 and sort before codecs that
                // are not; equal scores return 0.
                Integer lscore = left.softwareOnly ? 0 : 1;
                Integer rscore = right.softwareOnly ? 0 : 1;
                if (lscore != rscore) {
                    return lscore.compareTo(rscore);
                }
                choice = 0;
                return choice;
            }
        }
    }
}
