/*
 * Contract for adapters that claim TLS sockets, configure one for a host and a protocol list, and
 * read its selected protocol.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
   boolean matchesSocket(SSLSocket socket);

   void configureSocket(SSLSocket sslSocket, String domainName, List protocols) throws IOException, NoSuchMethodException;

   String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;

   boolean isSupported();
}
