package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP/2 connection: its settings, frame writer and open streams by id.
 */
public final class ConnectionState {
    public final int[] settings = new int[10];
    public final FrameWriter writer;
    public final Map streams = new LinkedHashMap();

    public ConnectionState(FrameWriter writer) {
        this.writer = writer;
    }

    /** Drops every stream and closes the writer; the codes and cause are not sent. */
    public void fail(int connectionCode, int streamCode, IOException cause) {
        synchronized (this) {
            streams.clear();
        }
        try {
            writer.close();
        } catch (IOException ignored) {
        }
    }
}
