package unnamed;

/** The body stream DataSourceAdapter.open gives for a request. */
public interface Channel {
}
