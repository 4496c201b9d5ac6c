/*
 * Wraps a java.net.URL and routes connection opening and external-form formatting through one
 * shared HTTP protocol Handler, which setProxy can build from a host and port. Cookie and
 * socket-timeout settings are held here for the whole process, and loading the class installs an
 * HttpAuthenticator as the default authenticator. Accessors, equality and hashing delegate to the
 * wrapped URL.
 */
package jet.net2;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;

import jet.net2.www.protocol.http.Handler;

public class URL {

    java.net.URL url;
	
    /**
     * Shared by every instance; null until setProxy or the first openConnection creates one.
     */
    private static Handler handler = null;
    private static String proxyHost = null; 
    private static boolean cookieEnabled = true;
    private static int soTimeout = 0;
    // static initializer of the Authenticator
    static {
	Authenticator.setDefault (new HttpAuthenticator ());
    }

    /**
     * Replaces the shared handler, so it affects all later connections and external forms from any
     * instance.
     */
    public static void setProxy (String host, int port) throws ProtocolException {
	handler = new Handler (host, port);	
    }

    public static void enableCookie (boolean flag) {
	cookieEnabled = flag;
    }

    public static boolean isCookieEnabled () {
	return cookieEnabled;
    }

    /**
      * Get the socket timeout  (default=0=infinite)
     */
    public static int getSoTimeout ()  {
	// NetworkClient.doConnect applies this to every socket it opens; 0 means reads wait without
	// limit.
	return soTimeout;
    }
  
    /**
     * Set the socket timeout  (default=0=infinite)
     */
    public static void setSoTimeout (int timeout) {
	soTimeout = timeout;
    }



    public URL(String protocol, String host, int port, String file) 
							throws MalformedURLException
    {
	url = new java.net.URL (protocol, host, port, file);
    }

    public URL(String protocol, String host, String file) 
							throws MalformedURLException
    {
	url = new java.net.URL (protocol, host, file);
    }

    public URL(String spec) throws MalformedURLException
    {
	url = new java.net.URL(spec);
    }

    public URL(java.net.URL context, String spec) throws MalformedURLException 
    {
	this.url = new java.net.URL (context, spec);
    }
	
    public URL (java.net.URL url)
    {
	this.url = url;
    }

    /**
      * Gets the port number.
      */
    public int getPort() {
	return url.getPort ();
    }

    /**
     * Gets the protocol name of this <code>URL</code>.
     */
    public String getProtocol() {
	return url.getProtocol ();
    }

    /**
     * Gets the host name of this <code>URL</code>, if applicable.
     */
    public String getHost() {
	return url.getHost ();
    }

    public String getFile() {
	return url.getFile ();
    }

    /**
     * Gets the anchor (also known as the "reference") of this
     * <code>URL</code>.
     *
     */
    public String getRef() {
        return url.getRef ();
    }

    public boolean equals (Object obj) 
    {
	// Another wrapper compares by its inner URL; any other object is compared with the inner URL
	// directly.
	if (obj instanceof URL)
    	    return url.equals (((URL) obj).url);
	else
	    return url.equals  (obj);
    }

   public synchronized int hashCode() {
	return url.hashCode ();
    }
   
   public boolean sameFile(URL other)
   {
        return this.url.sameFile (other.url);
   }
    
   public boolean sameFile(java.net.URL other)
   {
        return this.url.sameFile (other);
   }
   
   public String toString() {
		return url.toString ();
   }

   public String toExternalForm() {
		// Without a handler the standard form is used; this path does not create one.
		if (handler == null) return url.toExternalForm ();
		return handler.toExternalForm (url);
    }


    public URLConnection openConnection()
        	throws IOException 
    {
	// Lazily creates a no-argument Handler, which then stays shared until setProxy replaces it.
	if (handler == null) handler = new Handler ();
	return handler.openConnection (url);
    }


    public final InputStream openStream ()
    	throws IOException
    {
	// Each call opens a new connection; the same holds for getContent.
	return openConnection ().getInputStream ();
    }

    public final Object getContent() throws IOException {
	return openConnection ().getContent ();
    }    
}
