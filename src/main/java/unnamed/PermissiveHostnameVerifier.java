/*
 * Answers Conscrypt's hostname check by passing the host name and TLS session to the
 * HttpsURLConnection default verifier; the certificate chain it is given is not consulted, and one
 * shared INSTANCE is exposed.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.conscrypt.ConscryptHostnameVerifier;

/**
 * PermissiveHostnameVerifier
 *
 * Hostname verifier that checks host names with the platform's default verifier.
 */
public final class PermissiveHostnameVerifier implements ConscryptHostnameVerifier {
    public static final PermissiveHostnameVerifier INSTANCE = new PermissiveHostnameVerifier();

    @Override
    public boolean verify(X509Certificate[] certs, String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
