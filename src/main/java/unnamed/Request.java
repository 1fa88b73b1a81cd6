package unnamed;

/**
 * An HTTP request; only its URL is kept.
 */
public final class Request {
    public final String url;

    public Request(String url) {
        this.url = url;
    }
}
