package jet.net2.www.http;

import java.net.URL;

/**
 * Names the server a kept-alive connection goes to: protocol, host and port (http://h:p).
 * Connections through a proxy are kept apart from direct ones.
 */
class KeepAliveKey {

    private String protocol;
    private String host;
    private int port;
    private String proxy;

    KeepAliveKey(URL url, String proxyHost, int proxyPort) {
	protocol = url.getProtocol().toLowerCase();
	host = url.getHost().toLowerCase();
	port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
	// The proxy port is part of the key, so the same host through two proxy ports gives two keys.
	proxy = proxyHost == null ? null : proxyHost.toLowerCase() + ":" + proxyPort;
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof KeepAliveKey))
	    return false;
	KeepAliveKey k = (KeepAliveKey) obj;
	return port == k.port && protocol.equals(k.protocol) && host.equals(k.host)
		&& (proxy == null ? k.proxy == null : proxy.equals(k.proxy));
    }

    public int hashCode() {
	// The hash is built from the same fields that equals compares, so equal keys always hash
	// alike.
	return (protocol + "://" + host + ":" + port + (proxy == null ? "" : "@" + proxy)).hashCode();
    }

    public String toString() {
	return protocol + "://" + host + ":" + port;
    }
}
