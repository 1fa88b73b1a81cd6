package unnamed;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS platform: protocol negotiation on sockets, SSL contexts and trust managers.
 */
public abstract class SslSocketAdapter {
    /** Offers protocols (a list of Protocol) for negotiation on socket. */
    public abstract void configureProtocols(SSLSocket socket, String hostname, List protocols);

    /** The negotiated protocol name, or null. */
    public abstract String getSelectedProtocol(SSLSocket socket);

    public abstract SSLContext createSslContext() throws NoSuchAlgorithmException;

    public abstract X509TrustManager defaultTrustManager();

    /** A socket factory from createSslContext trusting what trustManager trusts. */
    public SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = createSslContext();
            context.init(null, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError("No System TLS: " + e, e);
        }
    }
}
