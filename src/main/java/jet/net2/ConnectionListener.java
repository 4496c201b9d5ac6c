/*
 * Callbacks reporting, and answering queries about, a URL connection's authorization state.
 */
package jet.net2;

import java.net.URLConnection;

public interface ConnectionListener
{
    // Authorization Listener interface
    public void unauthorized (URLConnection uconn);
    public boolean isUnauthorized (URLConnection uconn);
    public void authorized (URLConnection uconn);

 }
