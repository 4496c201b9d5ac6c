/*
 * Speaks HTTP/1.0 over a socket and reuses connections through a static KeepAliveCache. New looks
 * up a free client for the URL and proxy and creates one only when none is open. sendRequest
 * writes the request, and parseResponse reads the status line and headers into parallel vectors.
 * When the length of the response body is known and the server keeps the connection, the body is
 * wrapped in a KeepAliveStream. That stream calls finished() at the end of the body, and
 * finished() puts the client back in the cache. For https, doConnect wraps the socket with
 * SSLClient.
 */
package jet.net2.www.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.net2.NetworkClient;

/**
 * An HTTP/1.0 client over a socket, with keep-alive: a connection whose response body has a
 * known length goes back to the keep-alive cache when the body was read to its end, and the next
 * request to the same server takes it from there. https goes through SSLClient, also through a
 * proxy (CONNECT tunnel).
 */
public class HttpClient extends NetworkClient {

    /**
     * One cache shared by every HttpClient, keyed by protocol, host, port and proxy.
     */
    private static KeepAliveCache kac = new KeepAliveCache();

    /**
     * The body of the last response after which the connection could be kept; the keep-alive
     * thread asks it to finish a body closed early (hurry). Null until such a response came.
     */
    KeepAliveStream kas;

    private URL url;
    private String proxyHost;
    private int proxyPort;
    private boolean tracked = false;

    private int responseCode = -1;
    private String responseMessage;
    private Vector headerKeys = new Vector();
    private Vector headerValues = new Vector();

    /**
     * A kept-alive connection to the server of url, or a new one.
     */
    public static HttpClient New(URL url) throws IOException {
	return New(url, null, -1);
    }

    /**
     * As New(URL), going through the given proxy when proxyHost is not null.
     */
    public static HttpClient New(URL url, String proxyHost, int proxyPort) throws IOException {
	// A cached client that is no longer open is dropped here, and a new connection is made
	// instead. A reused client gets the new URL, so a later finished() files it under that URL.
	HttpClient client = kac.get(url, proxyHost, proxyPort);
	if (client != null && client.serverIsOpen()) {
	    client.url = url;
	    client.tracked = true;
	    return client;
	}
	return new HttpClient(url, proxyHost, proxyPort);
    }

    protected HttpClient(URL url, String proxyHost, int proxyPort) throws IOException {
	this.url = url;
	this.proxyHost = proxyHost;
	this.proxyPort = proxyPort;
	// With a proxy, the socket goes to the proxy. Otherwise it goes to the URL's host, on its
	// default port (80 for http) when the URL gives none.
	if (proxyHost != null)
	    openServer(proxyHost, proxyPort);
	else
	    openServer(url.getHost(), port(url));
    }

    private static int port(URL u) {
	return u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
    }

    /**
     * For https the plain socket is wrapped by SSLClient, through a CONNECT tunnel when a proxy
     * is used.
     */
    protected Socket doConnect(String host, int port) throws IOException {
	// The plain socket goes to the host and port given here, which may be the proxy. SSLClient,
	// however, is given the URL's host and port, so TLS is set up with the real server.
	Socket s = super.doConnect(host, port);
	if (!"https".equalsIgnoreCase(url.getProtocol()))
	    return s;
	SSLClient ssl = new SSLClient(s, url.getHost(), port(url));
	return proxyHost != null ? ssl.getProxied() : ssl.getSocket();
    }

    /**
     * Sends a request and reads the status and headers of the response. headers holds the
     * request header names and values (may be null); body is sent with its Content-Length when
     * not null. The returned stream is the response body.
     */
    public InputStream sendRequest(String method, Hashtable headers, byte[] body) throws IOException {
	StringBuffer req = new StringBuffer();
	// The request line always says HTTP/1.0. The Host line carries a port only when the URL has an
	// explicit one.
	req.append(method).append(' ').append(requestTarget()).append(" HTTP/1.0\r\n");
	req.append("Host: ").append(url.getHost());
	if (url.getPort() != -1)
	    req.append(':').append(url.getPort());
	req.append("\r\n");
	boolean hasConnection = false;
	if (headers != null) {
	    for (Enumeration e = headers.keys(); e.hasMoreElements();) {
		String name = (String) e.nextElement();
		// Host and Content-Length are always written by this method, so the caller's copies are
		// dropped. A Connection header from the caller replaces the default Keep-Alive.
		if (name.equalsIgnoreCase("Host") || name.equalsIgnoreCase("Content-Length"))
		    continue;
		if (name.equalsIgnoreCase("Connection"))
		    hasConnection = true;
		req.append(name).append(": ").append(headers.get(name)).append("\r\n");
	    }
	}
	if (!hasConnection)
	    req.append("Connection: Keep-Alive\r\n");
	if (body != null)
	    req.append("Content-Length: ").append(body.length).append("\r\n");
	req.append("\r\n");
	// The headers are encoded as ISO-8859-1, one byte per char, and the body is written as raw
	// bytes after them.
	serverOutput.write(req.toString().getBytes("ISO-8859-1"));
	if (body != null)
	    serverOutput.write(body);
	serverOutput.flush();
	return parseResponse(method);
    }

    /**
     * The absolute URL when a plain http proxy is used, else the path and query.
     */
    private String requestTarget() {
	// Through a plain proxy the request line needs the absolute URL. https through a proxy runs in
	// a tunnel, so it sends only the path and query, or "/" when these are empty.
	if (proxyHost != null && !"https".equalsIgnoreCase(url.getProtocol()))
	    return url.toExternalForm();
	String file = url.getFile();
	return file == null || file.length() == 0 ? "/" : file;
    }

    private InputStream parseResponse(String method) throws IOException {
	headerKeys.removeAllElements();
	headerValues.removeAllElements();
	String status = readLine();
	// A missing or non-HTTP status line makes the connection unusable, so it is closed before
	// throwing.
	if (status == null || !status.startsWith("HTTP/")) {
	    closeServer();
	    throw new IOException("Invalid Http response: " + status);
	}
	// For "HTTP/1.0 200 OK", sp is 8 and sp2 is 12, giving code 200 and message "OK". For
	// "HTTP/1.0 404", sp2 is -1, so the code is taken from the trimmed rest and the message is "".
	// A line with no space fails to parse and throws.
	int sp = status.indexOf(' ');
	int sp2 = sp < 0 ? -1 : status.indexOf(' ', sp + 1);
	try {
	    responseCode = Integer.parseInt(sp2 < 0 ? status.substring(sp + 1).trim() : status.substring(sp + 1, sp2));
	} catch (RuntimeException e) {
	    closeServer();
	    throw new IOException("Invalid Http response: " + status);
	}
	responseMessage = sp2 < 0 ? "" : status.substring(sp2 + 1);
	// The status line is kept at index 0 under a null key. getHeaderField(0) therefore returns it,
	// while lookups by name skip it.
	headerKeys.addElement(null);
	headerValues.addElement(status);
	String line;
	// The headers end at the first empty line or at the end of the stream. Lines with no colon, or
	// with a colon in the first position, are skipped.
	while ((line = readLine()) != null && line.length() > 0) {
	    int colon = line.indexOf(':');
	    if (colon <= 0)
		continue;
	    headerKeys.addElement(line.substring(0, colon).trim());
	    headerValues.addElement(line.substring(colon + 1).trim());
	}

	// A missing or unparsable Content-Length leaves the length at -1, meaning unknown.
	long length = -1;
	String cl = getHeaderField("Content-Length");
	if (cl != null) {
	    try {
		length = Long.parseLong(cl.trim());
	    } catch (NumberFormatException e) {
		length = -1;
	    }
	}
	// Responses to HEAD, and 204 and 304 responses, carry no body whatever their headers say, so
	// their length is 0.
	if (method.equalsIgnoreCase("HEAD") || responseCode == HttpURLConnection.HTTP_NO_CONTENT
		|| responseCode == HttpURLConnection.HTTP_NOT_MODIFIED)
	    length = 0;
	String connection = getHeaderField("Connection");
	// An explicit Connection header decides whether the connection is kept. Without one, an
	// HTTP/1.1 status line means keep-alive and HTTP/1.0 means close.
	boolean keepAlive = connection != null ? connection.equalsIgnoreCase("keep-alive")
		: status.startsWith("HTTP/1.1");
	// Only a known length lets the end of the body be found. Otherwise the raw socket stream is
	// returned, and the client never goes back to the cache.
	if (keepAlive && length >= 0) {
	    kas = new KeepAliveStream(serverInput, length, this);
	    // An empty body is never read to its end, so the connection is given back at once.
	    if (length == 0)
		finished();
	    return kas;
	}
	return serverInput;
    }

    private String readLine() throws IOException {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	int c;
	// A line ends at LF, and every CR is dropped, not only one before the LF. A last line without
	// LF is still returned.
	while ((c = serverInput.read()) != -1) {
	    if (c == '\n')
		break;
	    if (c != '\r')
		buf.write(c);
	}
	// null means the end of the stream came before any byte. An empty line returns "" instead.
	if (c == -1 && buf.size() == 0)
	    return null;
	return buf.toString("ISO-8859-1");
    }

    public int getResponseCode() {
	return responseCode;
    }

    public String getResponseMessage() {
	return responseMessage;
    }

    /**
     * The value of the last header of that name (ignoring case), or null.
     */
    public String getHeaderField(String name) {
	// The search runs backwards, so the last of several headers with the same name wins.
	for (int i = headerKeys.size() - 1; i >= 0; i--) {
	    String key = (String) headerKeys.elementAt(i);
	    if (key != null && key.equalsIgnoreCase(name))
		return (String) headerValues.elementAt(i);
	}
	return null;
    }

    /**
     * The n-th header name; 0 is the status line, which has none.
     */
    public String getHeaderFieldKey(int n) {
	return n >= 0 && n < headerKeys.size() ? (String) headerKeys.elementAt(n) : null;
    }

    /**
     * The n-th header value; 0 is the status line.
     */
    public String getHeaderField(int n) {
	return n >= 0 && n < headerValues.size() ? (String) headerValues.elementAt(n) : null;
    }

    /**
     * The response was read to its end: the connection goes back to the keep-alive cache.
     */
    void finished() {
	// A closed connection is never cached.
	if (!serverIsOpen())
	    return;
	// Marking the client tracked makes a KeepAliveStream closed early leave the rest of the body
	// to the keep-alive thread instead of closing the socket.
	tracked = true;
	kac.put(url, proxyHost, proxyPort, this);
    }

    /**
     * True when the connection is known to the keep-alive cache.
     */
    boolean isTracked() {
	return tracked;
    }

    public void closeServer() {
	try {
	    // The IOException is ignored, so callers such as parseResponse and KeepAliveStream can
	    // close without handling it.
	    super.closeServer();
	} catch (IOException e) {
	    // the socket is given up either way
	}
    }
}
