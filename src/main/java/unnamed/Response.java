/*
 * An HTTP response holding the request, protocol, status code and message, TLS handshake, headers
 * and optional body. It also holds the related network, cache and prior responses, the send and
 * receive times, and the exchange. The constructor checks only request, protocol and message for
 * null. newBuilder copies every field into a new CodecSession with the headers rebuilt through
 * newBuilder, and close releases the body or fails if there is none.
 */
package unnamed;

import java.io.Closeable;

import okhttp3.Handshake;
import okhttp3.ResponseBody;

public final class Response implements Closeable {
    public final Request request;
    public final Protocol protocol;
    public final String message;
    public final int code;
    public final Handshake handshake;
    public final HeaderFields headers;
    public final ResponseBody body;
    public final Response networkResponse;
    public final Response cacheResponse;
    public final Response priorResponse;
    public final long sentRequestAtMillis;
    public final long receivedResponseAtMillis;
    public final Exchange exchange;

    /**
     * Note the argument order: priorResponse comes before cacheResponse, unlike the field order.
     */
    public Response(
            Request request,
            Protocol protocol,
            String message,
            int code,
            Handshake handshake,
            HeaderFields headers,
            ResponseBody body,
            Response networkResponse,
            Response priorResponse,
            Response cacheResponse,
            long sentRequestAtMillis,
            long receivedResponseAtMillis,
            Exchange exchange)
    {
        request.getClass();
        protocol.getClass();
        message.getClass();

        this.request = request;
        this.protocol = protocol;
        this.message = message;
        this.code = code;
        this.handshake = handshake;
        this.headers = headers;
        this.body = body;
        this.networkResponse = networkResponse;
        this.priorResponse = priorResponse;
        this.cacheResponse = cacheResponse;
        this.sentRequestAtMillis = sentRequestAtMillis;
        this.receivedResponseAtMillis = receivedResponseAtMillis;
        this.exchange = exchange;
    }

    public static String header(Response response, String name) {
        response.getClass();
        // headers must be non-null; a missing header gives null.
        String value = response.headers.get(name);
        return value == null ? null : value;
    }

    @Override
    public void close() {
        ResponseBody body = this.body;
        // Closing is allowed only when a body exists; without one, Errors.illegalState is called.
        if (body != null) {
            body.close();
            return;
        }
        Errors.illegalState("response is not eligible for a body and must not be closed");
    }

    public CodecSession newBuilder() {
        CodecSession builder = new CodecSession(0);
        builder.request = request;
        builder.protocol = protocol;
        builder.code = code;
        builder.message = message;
        builder.handshake = handshake;
        builder.headers = headers.newBuilder();
        // The body and the linked responses are shared with the builder, not copied.
        builder.body = body;
        builder.networkResponse = networkResponse;
        builder.priorResponse = priorResponse;
        builder.cacheResponse = cacheResponse;
        builder.sentRequestAtMillis = sentRequestAtMillis;
        builder.receivedResponseAtMillis = receivedResponseAtMillis;
        builder.exchange = exchange;
        return builder;
    }

    @Override
    public String toString() {
        // Headers and body stay out of the text, and only the request's url stands in for the
        // request.
        return "Response{protocol=" + protocol + ", code=" + code + ", message=" + message + ", url=" + request.url + '}';
    }
}
