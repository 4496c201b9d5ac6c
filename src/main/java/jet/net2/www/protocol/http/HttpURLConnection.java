/*
 * Wraps the runtime's java.net.HttpURLConnection. The settings and request properties made on this
 * object are copied to that delegate in connect(). The first call that needs the response runs
 * response() once: it stores cookies in CookiePool and tells the static listeners whether the
 * request was authorized. The runtime's password prompts are forwarded to jet.net2.Authenticator
 * with this connection as the requester. The header, stream and status methods all go through
 * response(), so the listeners hear about each connection once, whichever is called first.
 */
package jet.net2.www.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.net2.Authenticator;
import jet.net2.ConnectionListener;
import jet.net2.PasswordAuthentication;
import jet.net2.www.http.CookiePool;

/**
 * An http connection of jet.net2. The request goes out through the http client of the runtime;
 * this connection adds what the report client needs: the cookies of the session, the password
 * from the jet.net2 Authenticator when the server or proxy asks for one, the socket timeout of
 * jet.net2.URL and the connection listeners, which hear whether a request was authorized.
 */
public class HttpURLConnection extends java.net.HttpURLConnection
{
    /**
     * Shared by every connection. A Vector, so adding and removing are synchronized.
     */
    private static final Vector listeners = new Vector ();

    private final Handler handler;
    /**
     * Null until connect() has run, and replaced only if connect() runs again after disconnect().
     */
    private java.net.HttpURLConnection delegate;
    private boolean responseSeen = false;

    public static void addConnectionListener (ConnectionListener l)
    {
	// A listener is added at most once. Adding it again is ignored, and one
	// removeConnectionListener call takes it out.
	if (!listeners.contains (l))
	    listeners.addElement (l);
    }

    public static void removeConnectionListener (ConnectionListener l)
    {
	listeners.removeElement (l);
    }

    protected HttpURLConnection (URL u, Handler handler)
    {
	super (u);
	this.handler = handler;
    }

    public void connect () throws IOException
    {
	if (connected)
	    return;
	// A new URL is parsed from the external form, so it is opened by the handler the runtime picks
	// for its protocol, not by the one this URL was made with.
	URL target = new URL (url.toExternalForm ());
	delegate = (java.net.HttpURLConnection) (handler.getProxy () == null
		? target.openConnection () : target.openConnection (handler.getProxy ()));
	// These settings are read only here. A change made on this object after connect() never
	// reaches the delegate.
	delegate.setRequestMethod (method);
	delegate.setDoInput (doInput);
	delegate.setDoOutput (doOutput);
	delegate.setUseCaches (useCaches);
	delegate.setAllowUserInteraction (allowUserInteraction);
	delegate.setIfModifiedSince (ifModifiedSince);
	delegate.setInstanceFollowRedirects (instanceFollowRedirects);
	// Every read on the delegate's streams waits at most the socket timeout of jet.net2.URL.
	delegate.setReadTimeout (jet.net2.URL.getSoTimeout ());
	// Each value of a property is added separately, so repeated headers all reach the delegate.
	Map requests = getRequestProperties ();
	for (Iterator it = requests.entrySet ().iterator (); it.hasNext ();) {
	    Map.Entry e = (Map.Entry) it.next ();
	    List values = (List) e.getValue ();
	    for (int i = 0; i < values.size (); i++)
		delegate.addRequestProperty ((String) e.getKey (), (String) values.get (i));
	}
	// A Cookie header set by the caller wins. Otherwise the pool is asked by host, port (the
	// default port when the URL has none) and path ("/" when empty).
	if (jet.net2.URL.isCookieEnabled () && getRequestProperty ("Cookie") == null) {
	    String cookie = CookiePool.getCookie (target.getHost (), port (target), path (target));
	    if (cookie != null)
		delegate.setRequestProperty ("Cookie", cookie);
	}
	delegate.setAuthenticator (new java.net.Authenticator () {
	    protected java.net.PasswordAuthentication getPasswordAuthentication ()
	    {
		// This connection, not the delegate, is passed on, so getURLConnection in the jet.net2
		// Authenticator sees the jet.net2 connection.
		PasswordAuthentication pa = Authenticator.requestPasswordAuthentication (
			getRequestingSite (), getRequestingPort (), getRequestingProtocol (),
			getRequestingPrompt (), getRequestingScheme (), HttpURLConnection.this);
		// The jet.net2 answer is copied into the runtime's type. A null answer gives the runtime
		// no credentials.
		return pa == null ? null : new java.net.PasswordAuthentication (pa.getUserName (), pa.getPassword ());
	    }
	});
	delegate.connect ();
	// connected is set only after the delegate connects. If connect throws, a later call builds a
	// new delegate.
	connected = true;
    }

    private static int port (URL u)
    {
	return u.getPort () == -1 ? u.getDefaultPort () : u.getPort ();
    }

    private static String path (URL u)
    {
	String p = u.getPath ();
	return p == null || p.length () == 0 ? "/" : p;
    }

    /**
     * Reads the response status once: keeps its cookies and tells the listeners whether the
     * request was authorized.
     */
    private synchronized void response () throws IOException
    {
	connect ();
	if (responseSeen)
	    return;
	// The flag is set before the status is read, so the cookies and listener calls happen at most
	// once for each connection. The lock stops two threads from both reaching the listeners.
	responseSeen = true;
	responseCode = delegate.getResponseCode ();
	responseMessage = delegate.getResponseMessage ();
	if (jet.net2.URL.isCookieEnabled ()) {
	    URL target = delegate.getURL ();
	    // header names are case-insensitive: a server may send Set-cookie
	    for (Iterator it = delegate.getHeaderFields ().entrySet ().iterator (); it.hasNext ();) {
		Map.Entry e = (Map.Entry) it.next ();
		// Matching ignores case, and the status line's null key never matches, so only cookie
		// headers are added.
		List cookies = "Set-Cookie".equalsIgnoreCase ((String) e.getKey ()) ? (List) e.getValue () : null;
		for (int i = 0; cookies != null && i < cookies.size (); i++)
		    CookiePool.addCookie ((String) cookies.get (i), target.getHost (), port (target), path (target));
	    }
	}
	// The loop runs over a copy, so listeners added or removed during a callback don't disturb it.
	Object[] ls = listeners.toArray ();
	for (int i = 0; i < ls.length; i++) {
	    // Each listener gets exactly one call: unauthorized for 401 or 407, authorized for every
	    // other code.
	    if (responseCode == HTTP_UNAUTHORIZED || responseCode == HTTP_PROXY_AUTH)
		((ConnectionListener) ls[i]).unauthorized (this);
	    else
		((ConnectionListener) ls[i]).authorized (this);
	}
    }

    public OutputStream getOutputStream () throws IOException
    {
	connect ();
	return delegate.getOutputStream ();
    }

    public InputStream getInputStream () throws IOException
    {
	response ();
	return delegate.getInputStream ();
    }

    public InputStream getErrorStream ()
    {
	try {
	    response ();
	} catch (IOException e) {
	    // The stream getters and the header getters cannot throw, so a failure reading the
	    // response gives null, or an empty map for getHeaderFields.
	    return null;
	}
	return delegate.getErrorStream ();
    }

    public int getResponseCode () throws IOException
    {
	response ();
	return responseCode;
    }

    public String getResponseMessage () throws IOException
    {
	response ();
	return responseMessage;
    }

    public String getHeaderField (String name)
    {
	try {
	    response ();
	} catch (IOException e) {
	    return null;
	}
	return delegate.getHeaderField (name);
    }

    public String getHeaderField (int n)
    {
	try {
	    response ();
	} catch (IOException e) {
	    return null;
	}
	return delegate.getHeaderField (n);
    }

    public String getHeaderFieldKey (int n)
    {
	try {
	    response ();
	} catch (IOException e) {
	    return null;
	}
	return delegate.getHeaderFieldKey (n);
    }

    public Map getHeaderFields ()
    {
	try {
	    response ();
	} catch (IOException e) {
	    return java.util.Collections.EMPTY_MAP;
	}
	return delegate.getHeaderFields ();
    }

    public void disconnect ()
    {
	if (delegate != null)
	    delegate.disconnect ();
	// connected is reset, so a later connect() opens a new delegate.
	connected = false;
    }

    public boolean usingProxy ()
    {
	// The answer comes from the handler's proxy, not from what the delegate did.
	return handler.getProxy () != null;
    }
}
