package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Whole-file reads and writes; an IOException propagates undeclared. */
public final class FileIo {
    private FileIo() {
    }

    /** Replaces the file's content with the bytes. */
    public static void write(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw FileIo.<RuntimeException>sneakyThrow(e);
        }
    }

    /** The file's bytes; a missing file gives FileNotFoundException. */
    public static byte[] read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw FileIo.<RuntimeException>sneakyThrow(e);
        }
    }

    /** The file's content as UTF-8 text. */
    public static String readText(File file) {
        return new String(read(file), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Resumes the continuation with the result. */
    public static void complete(TaskScope continuation, Object result) {
        continuation.deliver(result);
    }
}
