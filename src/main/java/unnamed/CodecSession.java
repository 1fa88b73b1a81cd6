package unnamed;

import okhttp3.Handshake;
import okhttp3.ResponseBody;

/**
 * The parts of a response being assembled; code starts at the value given.
 */
public final class CodecSession {
    public Request request;
    public Protocol protocol;
    public int code;
    public String message;
    public Handshake handshake;
    public HeaderList headers;
    public ResponseBody body;
    public Response networkResponse;
    public Response priorResponse;
    public Response cacheResponse;
    public long sentRequestAtMillis;
    public long receivedResponseAtMillis;
    public Exchange exchange;

    public CodecSession(int code) {
        this.code = code;
    }
}
