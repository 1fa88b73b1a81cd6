package unnamed;

import java.io.IOException;

/**
 * Encodes requests and decodes responses on one connection.
 */
public interface ExchangeCodec {
    RealConnection getConnection();

    /** The parsed response head, or null while an expect-continue reply is pending. */
    CodecSession readResponseHeaders(boolean expectContinue) throws IOException;
}
