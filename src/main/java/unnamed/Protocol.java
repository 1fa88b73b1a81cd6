/*
 * Maps each application protocol constant to its ALPN identifier string, which toString also
 * returns for negotiation.
 */
package unnamed;

/**
 * Application protocols by their ALPN names.
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    HTTP_2("h2");

    public final String protocolName;

    Protocol(String protocolName) {
        this.protocolName = protocolName;
    }

    @Override
    public String toString() {
        return protocolName;
    }
}
