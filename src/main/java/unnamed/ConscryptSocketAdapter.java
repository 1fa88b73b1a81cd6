/*
 * Adapts TLS socket setup to the Conscrypt provider. A static check decides once whether Conscrypt
 * is present and usable, and each instance creates its own provider from which SSL contexts and
 * socket factories are built. configureProtocols writes ALPN names and enables session tickets
 * only on sockets Conscrypt owns, and getSelectedProtocol reads the negotiated name back from such
 * sockets. defaultTrustManager takes the platform's single X509 trust manager and attaches a
 * hostname verifier through Conscrypt. Checked exceptions from the JSSE calls leave through
 * sneakyThrow unchanged and undeclared.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;
import org.conscrypt.ConscryptHostnameVerifier;

public final class ConscryptSocketAdapter extends SslSocketAdapter {
    /**
     * Computed once in the static block, and stays false when the Conscrypt classes cannot be
     * loaded or either availability check fails.
     */
    public static final boolean conscryptAvailable;
    public final Provider provider;

    static {
        boolean available = false;
        try {
            // Passing false for initialize only probes that the class can be loaded, without
            // running its static initializer; a missing class lands in the catch below and leaves
            // available false.
            Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptSupport.class.getClassLoader());
            if (org.conscrypt.Conscrypt.isAvailable() && ConscryptSupport.isUsable()) {
                available = true;
            }
        } catch (NoClassDefFoundError | ClassNotFoundException unused) {
        }
        conscryptAvailable = available;
    }

    public ConscryptSocketAdapter() {
        Provider newProvider = org.conscrypt.Conscrypt.newProvider();
        // getClass() throws NullPointerException if newProvider returned null, so a provider-less
        // adapter cannot be built.
        newProvider.getClass();
        this.provider = newProvider;
    }

    @Override // unnamed.SslSocketAdapter
    public final void configureProtocols(SSLSocket socket, String hostname, List protocols) {
        // Sockets not created by Conscrypt get no ALPN or session ticket settings at all.
        if (org.conscrypt.Conscrypt.isConscrypt(socket)) {
            org.conscrypt.Conscrypt.setUseSessionTickets(socket, true);
            ArrayList list = new ArrayList();
            Iterator it = protocols.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                // HTTP_1_0 entries are skipped and the rest keep their order, so [HTTP_1_0,
                // HTTP_1_1, HTTP_2] yields the protocolName values of HTTP_1_1 and HTTP_2.
                if (((Protocol) next) != Protocol.HTTP_1_0) {
                    list.add(next);
                }
            }
            List mutableList = new ArrayList(Lists.collectionSizeOrDefault(list));
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                mutableList.add(((Protocol) it2.next()).protocolName);
            }
            org.conscrypt.Conscrypt.setApplicationProtocols(socket, (String[]) mutableList.toArray(new String[0]));
        }
    }

    @Override // unnamed.SslSocketAdapter
    public final String getSelectedProtocol(SSLSocket socket) {
        if (org.conscrypt.Conscrypt.isConscrypt(socket)) {
            // Any socket that is not a Conscrypt socket yields null.
            return org.conscrypt.Conscrypt.getApplicationProtocol(socket);
        }
        return null;
    }

    @Override // unnamed.SslSocketAdapter
    public final SSLContext createSslContext() throws NoSuchAlgorithmException {
        // Asks this adapter's provider, not the platform default, so every socket from the context
        // is a Conscrypt socket.
        SSLContext ssLContext = SSLContext.getInstance("TLS", this.provider);
        ssLContext.getClass();
        return ssLContext;
    }

    @Override // unnamed.SslSocketAdapter
    public final SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext createSslContext = createSslContext();
            // Null key managers and a null random source let init fall back to its defaults; only
            // the given trust manager is supplied.
            createSslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory socketFactory = createSslContext.getSocketFactory();
            socketFactory.getClass();
            return socketFactory;
        } catch (Throwable thrown) {
            // Catching Throwable also covers NoSuchAlgorithmException and KeyManagementException,
            // which leave here undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override // unnamed.SslSocketAdapter
    public final X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            trustManagers.getClass();
            // Requires exactly one trust manager, and it must be an X509TrustManager; anything
            // else raises IllegalStateException listing what was found.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException(("Unexpected default trust managers: " + Arrays.toString(trustManagers)).toString());
            }
            TrustManager trustManager = trustManagers[0];
            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
            // Registers PermissiveHostnameVerifier.INSTANCE with Conscrypt as the hostname
            // verifier for this trust manager.
            org.conscrypt.Conscrypt.setHostnameVerifier(x509TrustManager, (ConscryptHostnameVerifier) PermissiveHostnameVerifier.INSTANCE);
            return x509TrustManager;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
