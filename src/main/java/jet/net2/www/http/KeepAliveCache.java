/*
 * Maps each KeepAliveKey to a ClientVector of free HttpClients. put creates a vector the first
 * time a server is seen and starts a daemon thread for it. get takes a client from the matching
 * vector, and removeVector drops a vector once it is empty. All three synchronize on the cache, so
 * a vector cannot be removed while a client is being put into it.
 */
package jet.net2.www.http;

import java.net.URL;
import java.util.Hashtable;

import jet.net2.NetworkClient;

/**
 * Holds the free connections that are kept alive, one ClientVector per server. Each vector runs
 * its own daemon thread, which closes the free connections of a server once they stayed unused
 * for a whole idle period, and removes itself from the cache when none is left.
 */
public class KeepAliveCache extends Hashtable {

    /** sleep between the idle checks of a vector, in milliseconds */
    static final int LIFETIME = 5000;

    /**
     * The number of connections a vector keeps track of at first (http.maxConnections,
     * default 5); it grows when more are in use.
     */
    static int getMaxConnections() {
	// Values of zero or below fall back to 5.
	int max = NetworkClient.getSysProp("http.maxConnections", 5);
	return max > 0 ? max : 5;
    }

    /**
     * Takes a free connection to the server of url, or null when there is none.
     */
    synchronized HttpClient get(URL url, String proxyHost, int proxyPort) {
	// A new key is built for each lookup. KeepAliveKey's equals and hashCode let it find the
	// vector stored under an equal key.
	ClientVector v = (ClientVector) super.get(new KeepAliveKey(url, proxyHost, proxyPort));
	if (v == null)
	    return null;
	return v.get();
    }

    /**
     * Gives back a connection whose response was read to its end, so that the next request to
     * the same server can use it.
     */
    synchronized void put(URL url, String proxyHost, int proxyPort, HttpClient client) {
	KeepAliveKey key = new KeepAliveKey(url, proxyHost, proxyPort);
	ClientVector v = (ClientVector) super.get(key);
	// The timer thread is a daemon, so it does not keep the JVM running. Its name carries the
	// key's server without the proxy.
	if (v == null) {
	    v = new ClientVector(this, key, LIFETIME);
	    super.put(key, v);
	    Thread t = new Thread(v, "Keep-Alive-Timer " + key);
	    t.setDaemon(true);
	    t.start();
	}
	v.put(client);
    }

    synchronized void removeVector(KeepAliveKey key) {
	super.remove(key);
    }
}
