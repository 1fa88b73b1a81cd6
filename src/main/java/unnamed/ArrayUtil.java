/*
 * Static helpers over byte and object arrays built on Arrays and System.arraycopy; every method
 * returns a new string, array or list except copyInto, which writes into the destination it is
 * given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Array helpers: ranges, concatenation, joining to text. */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** Joins the bytes with no separator, each through the transform. */
    public static String joinToString(byte[] bytes, Invoker transform) {
        StringBuilder out = new StringBuilder();
        // Each byte is boxed before the transform, and append adds the text of whatever it
        // returns, so a null result appends "null".
        for (byte b : bytes) out.append(transform.invoke(b));
        return out.toString();
    }

    /** Joins the values with ", ", each through the transform. */
    public static String describe(int[] values, Invoker transform) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every value but the first, so [1, 2] gives "1, 2" and an
            // empty array gives "".
            if (i > 0) out.append(", ");
            out.append(transform.invoke(values[i]));
        }
        return out.toString();
    }

    public static byte[] copyOfRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static byte[] copyRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // copyOf pads first with zeros up to the combined length, and the arraycopy then fills
        // that tail with second.
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    public static List take(Object[] items, int n) {
        // An n past the array's length is capped at it; a negative n makes copyOf throw.
        return Arrays.asList(Arrays.copyOf(items, Math.min(n, items.length)));
    }

    /** The non-null items, in order. */
    public static List listOfNonNull(Object[] items) {
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            if (item != null) out.add(item);
        }
        return out;
    }

    /** Copies source[start, end) into destination at destinationOffset. */
    public static void copyInto(byte[] source, int destinationOffset, int start, byte[] destination, int end) {
        // The length is end - start: with start 2, end 5 and offset 0, source[2..4] lands in
        // destination[0..2].
        System.arraycopy(source, start, destination, destinationOffset, end - start);
    }
}
