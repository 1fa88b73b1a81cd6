/*
 * Thin wrappers over String.startsWith and String.replace; replace converts the CharSequence first
 * and replaces every occurrence.
 */
package unnamed;

/** Small string edits. */
public final class StringEdits {
    private StringEdits() {
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    public static String replace(CharSequence text, String oldValue, String newValue) {
        return text.toString().replace(oldValue, newValue);
    }
}
