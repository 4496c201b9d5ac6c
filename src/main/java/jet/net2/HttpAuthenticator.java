/*
 * Holds a shared table of credentials keyed by protocol, prompt, scheme, host address and port.
 * The static methods add or drop entries, and getPasswordAuthentication rebuilds the key from the
 * inherited requesting-site getters, returning the stored match or null.
 */
package jet.net2;

import java.net.InetAddress;
import java.util.Hashtable;

public class HttpAuthenticator extends Authenticator {

    private static Hashtable authenticators = new Hashtable();

    public static void addAuthenticator (InetAddress site, int port, 
		String protocol, String prompt, String scheme, 			  String user, char[] passwd)
    {
	PasswordAuthentication pwd = 
		new PasswordAuthentication (user, passwd);        
	authenticators.put(cacheKey(site, port, protocol, prompt, scheme), pwd);
    }

    public static void removeAuthenticator (InetAddress site, int port, 
		String protocol, String prompt, String scheme)
    {
	authenticators.remove(cacheKey(site, port, protocol, prompt, scheme));
    }


    // Retrieve the authentication using the cache key of the requesting site
    @Override
    public PasswordAuthentication getPasswordAuthentication()
    {
        return (PasswordAuthentication) authenticators.get(
		cacheKey(getRequestingSite (), getRequestingPort(),
			 getRequestingProtocol(), getRequestingPrompt(),
			 getRequestingScheme ()));
    }


    private static String cacheKey(InetAddress site, int port, 
				 String protocol, String prompt, String scheme)
    {
	byte[] addr = site.getAddress ();
	String host = "";
	for (int i=0 ; i<addr.length ; i++) {
	    if (i>0) host += ".";
	    host += addr[i]+"";
	}
	return protocol + ":" + prompt + "/" + scheme + "@" + host + ":" + port;
    }

}
