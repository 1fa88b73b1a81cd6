package unnamed;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * One call: tracks whether its exchange's request and response bodies are still open.
 */
public final class RealCall {
    public final OkHttpClient client;
    public boolean canRetry;
    public Exchange exchange;
    private boolean requestBodyOpen = true;
    private boolean responseBodyOpen = true;

    public RealCall(OkHttpClient client) {
        this.client = client;
    }

    /** Marks the bodies done; the exchange is released once both are. Returns e. */
    public synchronized IOException messageDone(Exchange exchange, boolean requestDone, boolean responseDone, IOException e) {
        if (exchange == this.exchange) {
            if (requestDone) {
                requestBodyOpen = false;
            }
            if (responseDone) {
                responseBodyOpen = false;
            }
            if (!requestBodyOpen && !responseBodyOpen) {
                this.exchange = null;
            }
        }
        return e;
    }
}
