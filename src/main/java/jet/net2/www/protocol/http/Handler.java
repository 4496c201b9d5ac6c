/*
 * Creates the jet.net2 HttpURLConnection for an http URL. The connection later asks getProxy()
 * whether to go direct or through the HTTP proxy given to the constructor.
 */
package jet.net2.www.protocol.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the http connections of jet.net2.URL, directly or through the proxy it was made with.
 */
public class Handler extends java.net.URLStreamHandler
{
    private final Proxy proxy;

    public Handler ()
    {
	proxy = null;
    }

    public Handler (String proxyHost, int proxyPort)
    {
	// An HTTP-type proxy. InetSocketAddress tries to resolve the host name here, when the handler
	// is created.
	proxy = new Proxy (Proxy.Type.HTTP, new InetSocketAddress (proxyHost, proxyPort));
    }

    /**
     * The proxy connections go through, or null for direct connections.
     */
    Proxy getProxy ()
    {
	return proxy;
    }

    public URLConnection openConnection (URL u) throws IOException
    {
	// Every call gives a new connection, which keeps a reference to this handler for its proxy.
	return new HttpURLConnection (u, this);
    }

    public String toExternalForm (URL u)
    {
	return super.toExternalForm (u);
    }
}
