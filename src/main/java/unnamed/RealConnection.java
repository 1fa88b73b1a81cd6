package unnamed;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Address;
import okhttp3.OkHttpClient;
import okhttp3.Route;

/**
 * A connection on a route with its failure counters; exchange is its HTTP/2 state, null for
 * HTTP/1.
 */
public final class RealConnection {
    public final Route route;
    public ConnectionState exchange;
    public int refusedStreamCount;
    public int routeFailureCount;
    public boolean noNewExchanges;
    public long idleAtNs;

    public RealConnection(Route route) {
        this.route = route;
    }

    /** Tells the proxy selector that a proxied route failed. */
    public static void connectFailed(OkHttpClient client, Route route, IOException failure) {
        if (route.proxy().type() != Proxy.Type.DIRECT) {
            Address address = route.address();
            address.proxySelector().connectFailed(address.url().uri(), route.proxy().address(), failure);
        }
    }
}
