// Stand-in for the licence server, on this machine: an HTTP server on 127.0.0.1 that refuses every
// request (403, {"error":"refused"}), as the licence server does for a device it doesn't know.
package stand;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Keeps the body of the last request it refused, for the caller to look at. */
public final class LicenceServerStub implements AutoCloseable {
    private final HttpServer server;
    public volatile String lastRequest;

    public LicenceServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The URL the page would give as the licence server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/licence";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
