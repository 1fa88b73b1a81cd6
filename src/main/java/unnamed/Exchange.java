/*
 * Ties one request/response exchange to its call, codec and connection, and turns IO failures into
 * connection bookkeeping. openCodec reads response headers through the codec and links a non-null
 * result back to this exchange. Both openCodec and finishExchange pass IOExceptions to
 * trackFailure. trackFailure notifies the listener, then, under the connection's lock, decides
 * whether the connection may take new exchanges and whether a route failure is counted.
 */
package unnamed;

import java.io.IOException;

import okhttp3.internal.http2.ConnectionShutdownException;

public final class Exchange {
    public final ExchangeCodec codec;
    public final RealCall call;
    public final RealConnection connection;
    public final EventListener listener;
    /**
     * Set by the first tracked failure and never cleared here.
     */
    public boolean trapFailure;

    public Exchange(RealCall realCall, EventListener eventListener, ExchangeCodec exchangeCodec) {
        this.call = realCall;
        this.listener = eventListener;
        this.codec = exchangeCodec;
        this.connection = exchangeCodec.getConnection();
    }

    public final IOException finishExchange(boolean responseDone, boolean requestDone, IOException e) {
        if (e != null) {
            trackFailure(e);
        }
        // messageDone takes requestDone before responseDone, the reverse of this method's
        // parameter order.
        return this.call.messageDone(this, requestDone, responseDone, e);
    }

    public final CodecSession openCodec(boolean expectContinue) {
        try {
            CodecSession readResponseHeaders = this.codec.readResponseHeaders(expectContinue);
            if (readResponseHeaders != null) {
                readResponseHeaders.exchange = this;
            }
            return readResponseHeaders;
        } catch (Exception e) {
            // Only IOExceptions are tracked, and every exception is rethrown unchanged.
            if (e instanceof IOException) {
                trackFailure((IOException) e);
            }
            throw sneakyThrow(e);
        }
    }

    public final void trackFailure(IOException e) {
        this.trapFailure = true;
        this.listener.onFailure(e);
        RealConnection realConnection = this.codec.getConnection();
        RealCall realCall = this.call;
        synchronized (realConnection) {
            if (e instanceof StreamResetException) {
                // Code 8 is tolerated once per connection. The first sets refusedStreamCount to 1
                // and changes nothing else, and the second closes the connection to new exchanges.
                // Code 9 on a retryable call is ignored, and any other code closes it at once.
                if (((StreamResetException) e).errorCode == 8) {
                    realConnection.refusedStreamCount++;
                    if (realConnection.refusedStreamCount > 1) {
                        realConnection.noNewExchanges = true;
                        realConnection.routeFailureCount++;
                    }
                } else if (((StreamResetException) e).errorCode != 9 || !realCall.canRetry) {
                    realConnection.noNewExchanges = true;
                    realConnection.routeFailureCount++;
                }
            } else if (realConnection.exchange == null || e instanceof ConnectionShutdownException) {
                realConnection.noNewExchanges = true;
                // A route failure is recorded only while idleAtNs is 0.
                if (realConnection.idleAtNs == 0) {
                    RealConnection.connectFailed(realCall.client, realConnection.route, e);
                    realConnection.routeFailureCount++;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
