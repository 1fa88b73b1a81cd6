package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stream and file helpers. */
public final class ArrayChecks {
    private ArrayChecks() {
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Copies the whole input to the output and returns the byte count. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Throws ArrayIndexOutOfBoundsException unless offset and byteCount fit in size. */
    public static void checkOffset(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /** Same check for an array of the given length. */
    public static void checkBounds(int length, int offset, int byteCount) {
        checkOffset(length, offset, byteCount);
    }

    /** Map equality: other is a Map with an equal entry set. */
    public static boolean equalsImpl(Map map, Object other) {
        return map == other || (other instanceof Map && map.entrySet().equals(((Map) other).entrySet()));
    }

    /** The map as {key=value, ...} in its iteration order. */
    public static String toStringImpl(Map map) {
        return new LinkedHashMap(map).toString();
    }

    /** Removes every remaining element through the iterator. */
    public static void removeAll(Iterator iterator) {
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
