/*
 * Declares adapter operations for attaching and opening requests, reading response length and
 * headers, and resetting, cancelling or releasing.
 */
package unnamed;

public interface DataSourceAdapter {
    void attach(Request request);

    Source createRequest(Response response);

    void reset();

    void cancel();

    void release();

    Channel open(Request request, long flags);

    long getLength(Response response);

    CodecSession getResponse(boolean v);

    Headers getHeaders();
}
