/*
 * Static helpers over any Iterable: join builds delimited text, while take, toList and sortedWith
 * copy elements into a fresh ArrayList, toList going through take with no limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Collection helpers: first element, take, joining to text, sorting. */
public final class ListUtils {
    private ListUtils() {
    }

    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** Joins the items with the separator; a null transform uses toString. The last argument is unused. */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
                              Invoker transform, int unused) {
        // A null prefix or postfix adds nothing, but the separator is appended as given.
        StringBuilder out = new StringBuilder(prefix == null ? "" : prefix);
        Iterator it = items.iterator();
        boolean first = true;
        while (it.hasNext()) {
            Object item = it.next();
            // The first flag puts separators only between items: a, b, c joined with ", " gives
            // "a, b, c".
            if (!first) out.append(separator);
            first = false;
            // String.valueOf turns a null item or null transform result into the text null.
            out.append(transform == null ? String.valueOf(item) : String.valueOf(transform.invoke(item)));
        }
        return out.append(postfix == null ? "" : postfix).toString();
    }

    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Invoker transform, int unused) {
        return join(items, separator, prefix, postfix, transform, unused);
    }

    public static List take(Iterable items, int n) {
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            // Checked before adding, so n of zero or less yields an empty list and the loop stops
            // once n items are held.
            if (out.size() >= n) break;
            out.add(item);
        }
        return out;
    }

    public static List toList(Iterable items) {
        return take(items, Integer.MAX_VALUE);
    }

    public static List sortedWith(Comparator comparator, Iterable items) {
        List out = toList(items);
        // Only the copy is sorted; a null comparator sorts by natural order.
        Collections.sort(out, comparator);
        return out;
    }
}
