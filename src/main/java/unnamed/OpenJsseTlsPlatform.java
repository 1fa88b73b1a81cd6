/*
 * A TLS platform backed by the OpenJSSE provider. It builds TLSv1.3 contexts and default trust
 * managers from that provider. A static probe records whether the provider class can be found.
 * Protocol configuration is a no-op, and the selected protocol is always reported as null.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.openjsse.net.ssl.OpenJSSE;

public final class OpenJsseTlsPlatform extends SslSocketAdapter {
    public static final boolean openJsseAvailable;
    /**
     * Each new instance constructs OpenJSSE directly. That only works when the class is present,
     * which openJsseAvailable reports.
     */
    public final Provider provider = (Provider) (Object) new OpenJSSE();

    static {
        boolean available = true;
        try {
            // Passing false for initialize means the class is only located, not initialized. A
            // missing class leaves the flag false, and nothing is thrown.
            Class.forName("org.openjsse.net.ssl.OpenJSSE", false, ClassRef.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            available = false;
        }
        openJsseAvailable = available;
    }

    @Override
    public final void configureProtocols(SSLSocket sslSocketAdapter, String host, List protocols) {
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) {
        return null;
    }

    @Override
    public final SSLContext createSslContext() throws NoSuchAlgorithmException {
        // The context comes from the held OpenJSSE instance, not from the platform default
        // provider.
        SSLContext instance = SSLContext.getInstance("TLSv1.3", this.provider);
        return instance;
    }

    @Override
    public final X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), this.provider);
            // A null KeyStore makes the factory fall back to its default trust source.
            instance.init((KeyStore) null);
            TrustManager[] trustManagers = instance.getTrustManagers();
            boolean z = true;
            // Exactly one trust manager, and it must be an X509TrustManager; any other result
            // throws IllegalStateException with the array listed.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                z = false;
            }
            if (!z) {
                String arrays = Arrays.toString(trustManagers);
                throw new IllegalStateException(("Unexpected default trust managers: " + arrays).toString());
            }
            TrustManager trustManager = trustManagers[0];
            return (X509TrustManager) trustManager;
        } catch (Throwable throwable) {
            // Checked exceptions from getInstance or init are rethrown unchanged, without being
            // declared.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
