/*
 * Joins list elements into one string with a fixed separator between neighbours: join creates a
 * StringBuilder, and appendTo streams the iterator's parts into it.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class Joiner {
    public final String separator;

    public Joiner(String separator) {
        // getClass() throws NullPointerException for a null separator, so a Joiner always has one.
        separator.getClass();
        this.separator = separator;
    }

    /**
     * The separator goes only between parts, so ["a", "b", "c"] with ", " gives "a, b, c" and an
     * empty iterator appends nothing. A null part throws NullPointerException after the earlier
     * parts are appended, and other non-text parts are added through toString.
     */
    public final void appendTo(StringBuilder appendable, Iterator parts) {
        try {
            if (parts.hasNext()) {
                Object part = parts.next();
                Objects.requireNonNull(part);
                if (!(part instanceof CharSequence)) {
                    part = part.toString();
                }
                ((Appendable) appendable).append((CharSequence)part);
                while (parts.hasNext()) {
                    ((Appendable) appendable).append((CharSequence) this.separator);
                    part = parts.next();
                    Objects.requireNonNull(part);
                    if (!(part instanceof CharSequence)) {
                        part = part.toString();
                    }
                    ((Appendable) appendable).append((CharSequence)part);
                }
            }
        }
        catch (IOException ioException) {
            // StringBuilder never throws IOException; the catch only satisfies the Appendable
            // signature.
            throw new AssertionError(ioException);
        }
    }

    public final String join(List parts) {
        Iterator iterator = parts.iterator();
        StringBuilder sb = new StringBuilder();
        appendTo(sb, iterator);
        return sb.toString();
    }
}
