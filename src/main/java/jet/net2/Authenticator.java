/*
 * Asks one process-wide authenticator for a user name and password on behalf of a connection.
 * requestPasswordAuthentication stores the details of the request in the authenticator's fields
 * and then calls getPasswordAuthentication. A subclass reads those details through the protected
 * getters while that call runs. All requests share the object set by setDefault, so they take
 * turns on its lock.
 */
package jet.net2;

import java.net.InetAddress;
import java.net.URLConnection;

/**
 * Gets the user name and password for a connection that asks for them. One default
 * authenticator serves all connections; a subclass answers getPasswordAuthentication and may ask
 * what the request is about through the getRequesting methods.
 */
public abstract class Authenticator
{
    /**
     * The process-wide instance that setDefault replaces and requestPasswordAuthentication reads.
     * A null value means every request gets no password.
     */
    private static Authenticator theAuthenticator;

    /**
     * These fields hold only the current request. They are written just before
     * getPasswordAuthentication runs, and the getters are meaningful only during that call. Each
     * request overwrites them, so a value read later may belong to another request.
     */
    private InetAddress requestingSite;
    private int requestingPort;
    private String requestingProtocol;
    private String requestingPrompt;
    private String requestingScheme;
    private URLConnection requestingConnection;

    /**
     * Sets the authenticator that requestPasswordAuthentication asks; null removes it.
     */
    public synchronized static void setDefault (Authenticator a)
    {
	theAuthenticator = a;
    }

    /**
     * Asks the default authenticator for the password of a request. Returns null when there is
     * no default authenticator or it gives none.
     */
    public static PasswordAuthentication requestPasswordAuthentication (InetAddress addr, int port,
		String protocol, String prompt, String scheme, URLConnection connection)
    {
	// The static field is read once into a local variable. The null check and the call then use
	// the same object, even if setDefault runs in between.
	Authenticator a = theAuthenticator;
	if (a == null) {
	    return null;
	}
	// One request at a time per authenticator, since the request is kept in its fields.
	synchronized (a) {
	    a.requestingSite = addr;
	    a.requestingPort = port;
	    a.requestingProtocol = protocol;
	    a.requestingPrompt = prompt;
	    a.requestingScheme = scheme;
	    a.requestingConnection = connection;
	    // The answer comes back while the lock is still held, so a subclass can ask the getters
	    // without another request changing the fields.
	    return a.getPasswordAuthentication ();
	}
    }

    protected final InetAddress getRequestingSite ()
    {
	return requestingSite;
    }

    protected final int getRequestingPort ()
    {
	return requestingPort;
    }

    protected final String getRequestingProtocol ()
    {
	return requestingProtocol;
    }

    /**
     * The prompt of the request, such as the realm of an HTTP server.
     */
    protected final String getRequestingPrompt ()
    {
	return requestingPrompt;
    }

    /**
     * The scheme of the request, such as basic.
     */
    protected final String getRequestingScheme ()
    {
	return requestingScheme;
    }

    /**
     * The connection that asks for the password.
     */
    protected final URLConnection getURLConnection ()
    {
	return requestingConnection;
    }

    /**
     * Answers the request; this default gives no password.
     */
    protected PasswordAuthentication getPasswordAuthentication ()
    {
	return null;
    }
}
