package unnamed;

/**
 * Operations for a request and response data source.
 */
public interface DataSourceAdapter {
    void attach(Request p0);

    Response2 createRequest(Response p0);

    void reset();

    void cancel();

    void release();

    Channel open(Request request, long flags);

    long getLength(Response oStream);

    CodecSession getResponse(boolean v);

    Headers getHeaders();
}
