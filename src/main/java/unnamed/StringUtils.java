/*
 * Converts any CharSequence input to a String before working on it. split and lines return new
 * ArrayLists of the pieces, and contains builds on the case-aware indexOf below.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Text helpers used across the app: splitting, trimming, searching. */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Null-safe: two nulls match, and a single null never matches.
     */
    public static boolean matches(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) return a == b;
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * Cuts at the earliest match of any delimiter, with ties going to the one listed first; empty
     * delimiters are skipped. For example, "a,b;c" with "," and ";" gives a, b, c, and with no
     * match the whole text is one part.
     */
    public static List split(CharSequence text, String[] delimiters) {
        List<String> parts = new ArrayList<>();
        String s = text.toString();
        int start = 0;
        while (true) {
            int best = -1;
            String found = null;
            for (String d : delimiters) {
                int i = d.isEmpty() ? -1 : s.indexOf(d, start);
                if (i >= 0 && (best < 0 || i < best)) {
                    best = i;
                    found = d;
                }
            }
            if (best < 0) break;
            parts.add(s.substring(start, best));
            start = best + found.length();
        }
        // Always adds the rest, so a trailing delimiter gives an empty last part.
        parts.add(s.substring(start));
        return parts;
    }

    public static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }

    /** The first {@code n} characters of the text. */
    public static String truncate(int n, String text) {
        return text.length() <= n ? text : text.substring(0, n);
    }

    public static boolean isBlank(CharSequence text) {
        return text.toString().trim().isEmpty();
    }

    public static List lines(CharSequence text) {
        List<String> lines = new ArrayList<>();
        // CRLF is tried first so it counts as one break, and limit -1 keeps trailing empty lines:
        // "a\r\n" gives "a" and "".
        for (String line : text.toString().split("\r\n|\n|\r", -1)) lines.add(line);
        return lines;
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return indexOf(text, part.toString(), 0, ignoreCase, 0) >= 0;
    }

    /**
     * Same as contains; case is ignored only when ignoreCase is true.
     */
    public static boolean containsIgnoreCase(CharSequence text, CharSequence part, boolean ignoreCase) {
        return contains(text, part, ignoreCase);
    }

    /** Index of {@code part} at or after {@code start}; the last argument is unused. */
    public static int indexOf(CharSequence text, String part, int start, boolean ignoreCase, int unused) {
        String s = text.toString();
        if (!ignoreCase) return s.indexOf(part, start);
        // Slides a window over the text, comparing case-insensitively; a start below 0 is treated
        // as 0.
        for (int i = Math.max(0, start); i + part.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, part, 0, part.length())) return i;
        }
        return -1;
    }

    public static int indexOf(CharSequence text, char c, int start, int unused) {
        return text.toString().indexOf(c, start);
    }

    public static int lastIndexOf(CharSequence text, char c, int start, int unused) {
        return text.toString().lastIndexOf(c, start);
    }

    public static String removeSuffix(CharSequence text, String suffix) {
        String s = text.toString();
        // Removes at most one copy, e.g. "a.txt.txt" minus ".txt" gives "a.txt".
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    /** The text after the first {@code delimiter}, or the whole text when it has none. */
    public static String afterDelimiter(String text, char delimiter) {
        int i = text.indexOf(delimiter);
        return i < 0 ? text : text.substring(i + 1);
    }
}
