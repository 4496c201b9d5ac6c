package jet.net2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * This class provides the services needed to implement a typical 
 * client session connecting to a server over an
 * InputStream / PrintStream pair of sockets.
 */

public class NetworkClient {

  /**
   * Caches, per property name, whether the security manager allowed access to it.
   */
  private static Hashtable checked = new Hashtable ();

  /**
    * Retrieve a property value.  First checks with the security manager to 
    * guard against untrusted users access.  
    */
  public static String getSysProp (String prop) {
    Boolean flag = (Boolean) checked.get (prop);
    // The table only ever stores the Boolean.FALSE and Boolean.TRUE constants, so the identity
    // comparison works. A denied property stays denied until resetProperties.
    if (flag!=null && flag == Boolean.FALSE) {
	return null;
    }
    if (flag==null) {
	// With no security manager installed, every property is marked allowed on first use.
	SecurityManager security = System.getSecurityManager ();
	if (security!=null) {
	    try {
		security.checkPropertyAccess (prop);
	    }
	    catch (SecurityException e) {
		checked.put (prop, Boolean.FALSE);
		return null;
	    }
	}
        checked.put (prop, Boolean.TRUE);
    }
    return System.getProperty (prop);
  }

  /**
   * Retrieve a property value.  First checks with the security manager to 
   * guard against untrusted users access.  
   */
  public static String getSysProp (String prop, String dflt) 
  {
    String result = getSysProp (prop);
    return (result!=null) ? result : dflt;
  }

  /**
    * Retrieve a property value.  First checks with the security manager to 
    * (if installed) guard against untrusted users access.
   */
  public static int getSysProp (String prop, int dflt) {
    String result = getSysProp (prop);
    // A missing, denied or unparsable value all fall back to dflt.
    if (result == null) return dflt;
    try {
      return Integer.parseInt (result);
    }
    catch (Throwable e) {
      return dflt;
    }
 } 
 
  /**
    * Reset all the cached property access checks.
   */
  public synchronized static void resetProperties () {
    // Each property is checked again against the security manager on its next lookup.
    checked.clear ();
  }
 

    public NetworkClient() {};
     protected Socket serverSocket = null;

     /**
     * PrintStream for sending commands.
     */
    public PrintStream serverOutput;

    /**
     * InputStream for reading responses.
     */
    public InputStream serverInput;


    public NetworkClient (String host, int port) throws IOException {
        openServer(host, port);
    }

     /**
     * Open a connection to a server and set <a>serverInput</a>
     * and <a>serverOutput</a>.
     *
     * @param host The name of the host
     * @param port The port to connect to
     */
     public void openServer(String host, int port) throws IOException,UnknownHostException {
         // Any earlier connection is closed first, so a client holds at most one socket.
         if (serverSocket != null)
             closeServer();
         serverSocket = doConnect (host, port);
         // The second argument turns on autoflush, so println sends the command at once.
         serverOutput = new PrintStream(new BufferedOutputStream(serverSocket.getOutputStream()),true);
         serverInput = new BufferedInputStream(serverSocket.getInputStream());
    }

    /**
     * Creates the connected socket that will be used by this
     * <code>NetworkClient</code>, with the timeout from
     * <code>URL.getSoTimeout()</code>.
     *
     * @param host The name of the host
     * @param port The port to connect to
     *
     * @return A connected socket
     *
     * @exception IOException if an I/O error occurs while the socket is
     *  being created
     * @exception UnknownHostException if the IP address for the host could
     *  not be found
     */
    protected Socket doConnect (String host, int port)
    throws IOException, UnknownHostException {
        Socket s;
        s = new Socket(host, port);
        // The timeout is read once, at connect time. Later calls to URL.setSoTimeout do not affect
        // this socket.
        s.setSoTimeout (URL.getSoTimeout ());
        return s;
    }

     /**
     * Close the server connection, and set <a>serverInput</a>
     * and <a>serverOutput</a> to null.
     */
    public void closeServer() throws IOException
    {
        // Calling this again, or before any open, does nothing.
        if (!serverIsOpen()) {
            return;
        }
        serverSocket.close();
        // If close throws, the fields below keep their old values.
        serverSocket = null;
        serverInput = null;
        serverOutput = null;
    }

    /**
     * Determine if the server is open.
     */
    public boolean serverIsOpen() {
         return serverSocket != null;
    }


}
