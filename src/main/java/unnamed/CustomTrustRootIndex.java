/*
 * An OkHttp TrustRootIndex that finds the trusted certificate for a certificate's issuer by
 * reflectively invoking a lookup Method on an X509TrustManager. The manager and the Method are
 * fixed at construction and also define equals, hashCode and toString.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.TrustRootIndex;

public final class CustomTrustRootIndex implements TrustRootIndex {
    public final X509TrustManager trustManager;
    public final Method findByIssuerAndSignatureMethod;

    public CustomTrustRootIndex(X509TrustManager trustManager, Method method) {
        this.trustManager = trustManager;
        this.findByIssuerAndSignatureMethod = method;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        try {
            // The Method is called with the certificate as its only argument and must return a
            // TrustAnchor; a null result throws NullPointerException on the next line.
            Object invoked = findByIssuerAndSignatureMethod.invoke(trustManager, cert);
            invoked.getClass();
            return ((TrustAnchor) invoked).getTrustedCert();
        } catch (IllegalAccessException e) {
            throw new AssertionError("unable to get issues and signature", e);
        } catch (InvocationTargetException e2) {
            // An exception thrown by the lookup itself counts as no trusted issuer found.
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof CustomTrustRootIndex)
                && trustManager.equals(((CustomTrustRootIndex) other).trustManager)
                && findByIssuerAndSignatureMethod.equals(((CustomTrustRootIndex) other).findByIssuerAndSignatureMethod);
    }

    @Override
    public int hashCode() {
        return (trustManager.hashCode() * 31) + findByIssuerAndSignatureMethod.hashCode();
    }

    @Override
    public String toString() {
        return "CustomTrustRootIndex(trustManager=" + trustManager + ", findByIssuerAndSignatureMethod=" + findByIssuerAndSignatureMethod + ")";
    }
}
