/*
 * Sends HTTP requests to a report server through jet.net2 URL connections and handles login,
 * password change, proxy settings and removal of temporary results. All state is static: the user,
 * the password, the proxy credentials and flags such as usePost are shared by every caller, and a
 * single JRAuth is installed as the default authenticator when the class loads. A request goes
 * through getConnection and then openConnection, which registers an AuthInfo for the connection in
 * htAuthInfos, sends the request through connect and then removes the entry. That lets JRAuth find
 * the dialog parent and the retry flags while the request is in flight. After the response, a
 * "wait" header can trigger a confirm dialog and a repeated POST.
 */
package jet.client.api;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JOptionPane;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.net2.Authenticator;

/**
 * This is JRClient API for simple http request of JLite and JavaServer.
 * Generally, singe request implements single http request.
 */
public class BaseJRClient {

    /** debug mode - no outputs */
    public static final int vOff   = 0;
    /** debug mode - print debug messages */
    public static final int vDebug = 1;
    /** debug mode - print error mesages */
    public static final int vError = 4;
    
    /** user agent header for API */
    private static final String API_NAME = "JRClient-API";
    private static final String VERSION = "1.11";

    /**
     * user and password
     */
    static JRAuth jrAuth = new JRAuth();

    /**
     * Maps each in-flight connection to its AuthInfo. JRAuth looks it up by the connection it is
     * asked about, so an entry exists only between the put and the remove in openConnection.
     */
    static final Hashtable htAuthInfos;
    static {
        // Installed here so the authenticator is in place before any request this class makes.
        Authenticator.setDefault(jrAuth);
        htAuthInfos = new Hashtable(8);
    }
    
    /**
     * Set by JRAuth from the prompt of the last accepted server or proxy dialog.
     */
    static String _realm = null;
    static String _proxyRealm = null;
    // the original (real) user and password
    static String _user     = "";
    static String _pswd     = "";
    /**
     * Proxy credentials are filled only by the proxy dialog in JRAuth, and they are reused when
     * its retry flag allows.
     */
    static String _proxyUser     = "";
    static String _proxyPassword = "";
    
    /** tells weather ssl is supported */
    protected static boolean useSSL  = false;
    /** tells weather login has to be called */
    protected static boolean _reset  = false;
    /** tells weather api should use post for requests */
    protected static boolean usePost = false;
    /** tells weather api should use persistent http connection */
    protected static boolean keepAlive = true;
    /** tells weather to display login dialog */
    protected static boolean noLoginDialog = false;

    /**
     * Opens connection to a specified URL. <br>
     * <b>Note:</b> <i>url</i> parameter is normalized before is used (all characters
     * which are special to URL are replaced with escaped 
     * characters using percent encoding). This method uses only first occurrence of question mark for detecting
     * query part.
     */
    public static URLConnection openConnection(Frame frame, String url) throws MalformedURLException, IOException {
        // Only the part before the first '?' is escaped, and the query, including the '?', is
        // appended unchanged. With no '?' the whole string is the base and the query is empty.
        int queryIndex = url.indexOf("?");
        if (queryIndex < 0)
            queryIndex = url.length();
        String urlbase = CSUtil.replWithEsc(url.substring(0, queryIndex), ".=_-|;&<>$/:?\"");
        String queryPart = url.substring(queryIndex);
        return openConnection(frame, new URL(urlbase + queryPart));
    }

    /**
     * Open the connection to specified URL. If authentication dialog is needed,
     * then it will use provided parent frame for dialog window parent.
     */
    public static URLConnection openConnection(Frame parent, URL url) throws IOException {
        return openConnection(parent, getConnection(url));
    }

    /**
     * changeUser defaults to true here, changeProxyUser to false in the next overload, and the
     * body to null after that.
     */
    public static URLConnection openConnection(Frame parent, URLConnection urlConn) throws IOException {
        return BaseJRClient.openConnection(parent, urlConn, true);
    }

    public static URLConnection openConnection(Frame parent, URLConnection urlConn, boolean changeUser) throws IOException {
        return BaseJRClient.openConnection(parent, urlConn, changeUser, false);
    }

    protected static URLConnection openConnection(Frame parent, URLConnection urlConn, boolean changeUser, boolean changeProxyUser) throws IOException {
        return openConnection(parent, urlConn, changeUser, changeProxyUser, null);
    }

    /**
     * Returns the connection whose response should be read, which is not always urlConn. With
     * usePost set, a POST whose URL carries a query is replaced by a new connection to the bare
     * URL, with the query as the form body. A wait response can replace the connection again with
     * a resubmitted request. sBodyData is sent as the body, appended after the moved query when
     * both exist.
     */
    private static URLConnection openConnection(Frame parent, URLConnection urlConn, boolean changeUser, boolean changeProxyUser, String sBodyData) throws IOException {
        String      sPostData  = sBodyData;
        URLConnection returlConn = urlConn;

        if (usePost) {
            // for a POST request, move the query string into the request body
            if ((urlConn instanceof HttpURLConnection) &&
                "POST".equalsIgnoreCase(((HttpURLConnection) urlConn).getRequestMethod())) {
                
                String spec = ((HttpURLConnection) urlConn).getURL().toString();
                int    nPos = spec.indexOf("?");
                
                // nPos > 0 skips a URL that starts with '?'. Example: spec 'base?jrs.cmd=x' with
                // body 'jrs.authorization=A' becomes a POST to 'base' with body
                // 'jrs.cmd=x&jrs.authorization=A'.
                if (nPos > 0) {
                    URL u = new URL(spec.substring(0, nPos));
                    
                    HttpURLConnection c = (HttpURLConnection) new jet.net2.URL(u).openConnection();
                    c.setRequestMethod("POST");
                    setUserAgent(c);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    
                    sPostData   = spec.substring(nPos + 1);
                    if (sBodyData != null && sBodyData.length() > 0)
                        sPostData += "&" + sBodyData;
                    returlConn = c;
                }
            }
        }
        
        // The entry must be present while connect runs, because JRAuth reads the dialog parent and
        // the retry flags from it. It is keyed by the connection actually sent, not by the one
        // passed in.
        htAuthInfos.put(returlConn, new AuthInfo(parent, changeUser, changeProxyUser));
        connect(returlConn, sPostData);
        htAuthInfos.remove(returlConn);
        
        //Wait Dialog(Wait User, Wait Report)
        if(isWaitUser(returlConn) || isWaitReport(returlConn)){
            String msg;
            if(isWaitUser(returlConn)) 
                msg = JCliResource.getMessage("CS_MSG_147");
            else 
                msg = JCliResource.getMessage("CS_MSG_148");
            
            // Without a parent, a temporary Frame is created for the dialog and disposed right
            // after it, while a caller's frame is left open.
            Frame frm = (parent == null) ? new Frame() : parent;
            int retVal = ShowMessageDialog.showConfirmDialog(frm, JCliResource.getMessage("CS_MSG_158"), msg,JOptionPane.YES_NO_OPTION);
            
            if (parent == null)
                frm.dispose();
            
            if(retVal == JOptionPane.YES_OPTION){
                // The body of the wait response is read line by line and joined with '&' to form
                // the form data of the resubmitted request.
                BufferedReader br = new BufferedReader(new InputStreamReader(returlConn.getInputStream()));
                String line = "";
                String queryString = "";
                
                // The resubmit target is the URL of the original urlConn with its query cut off.
                String url = urlConn.getURL().toString();
                int i = url.indexOf('?');
                String newUrl = i < 0 ? url : url.substring(0, i);
                
                
                while(null != (line = br.readLine()))
                    queryString += line + "&";
                
                // If the joined body already holds isWait=true, only the trailing '&' is cut.
                // Otherwise isWait=true fills that slot, so lines 'a=1' and 'b=2' give
                // 'a=1&b=2&isWait=true'.
                if(queryString.indexOf("isWait=true") >= 0){
                    queryString = queryString.substring(0, queryString.length() - 1);
                }
                
                else{
                    queryString += "isWait=true";
                }
                
                
                // The resubmit goes through connect directly, so no AuthInfo is registered for it
                // and its own response is not checked for another wait header.
                returlConn = getConnection(new URL(newUrl));
                if(returlConn instanceof HttpURLConnection){
                    ((HttpURLConnection)returlConn).setRequestMethod("POST");
                    ((HttpURLConnection)returlConn).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                
                connect(returlConn, queryString);
            }
            else{
                // Declining shows a message chosen by the kind of wait, read from returlConn,
                // which still holds the first response.
                Frame frame = (parent == null) ? new Frame() : parent;            
                if(isWaitUser(returlConn))
                    ShowMessageDialog.showMessageDialog(frame, JCliResource.getMessage("CS_MSG_149"));
                else
                    ShowMessageDialog.showMessageDialog(frame, JCliResource.getMessage("CS_MSG_150"));
                
                if (parent == null)
                    frame.dispose();
            }
        }
        
        return returlConn;
    }

    /**
     * Every connection made here carries the API User-Agent. When usePost is set and the
     * connection is HTTP, it also carries the POST method.
     */
    public static URLConnection getConnection(URL url) throws IOException {
        URLConnection urlc = new jet.net2.URL(url).openConnection();
        
        if (urlc != null) {
            setUserAgent(urlc);
        }

        if (usePost && (urlc instanceof HttpURLConnection)) {
            ((HttpURLConnection) urlc).setRequestMethod("POST");
        }
        
        return urlc;
    }
    
    /**
     * Writes sPostData as the body only when it is non-empty, which turns on output. Otherwise the
     * request goes without a body, in whatever method the connection already has.
     */
    private static void connect(URLConnection u, String sPostData) throws IOException {
        beforeConnect(u);

        if ( sPostData != null && sPostData.length() > 0 ) {
            u.setDoOutput( true );
            OutputStreamWriter out = new OutputStreamWriter( u.getOutputStream() );
            out.write( sPostData );
            out.close();
        }
                
        // reading a header forces the request to be sent
        u.getHeaderField(0);
        afterConnect(u);
    }
    
    /**
     * This hook and afterConnect are called around each request by connect and by changePassword.
     * Both are empty here.
     */
    protected static void beforeConnect(URLConnection u) {
        // does nothing
    }
    
    protected static void afterConnect(URLConnection u) {
        // does nothing
    }
    
    
    /**
     * True only when the response header 'wait' is exactly 'waituser'. The match is
     * case-sensitive, and a missing header gives false.
     */
    private static boolean isWaitUser(URLConnection u){
        String wait = u.getHeaderField("wait");
        if(wait == null)
            return false;
        
        if(wait.equals("waituser"))
            return true;
        else
            return false;
    }
    
    /*
     * Set a property "User-Agent".
     */
    protected static void setUserAgent(URLConnection urlConn) {
        // The value joins a fixed viewer token with API_NAME and VERSION.
        urlConn.setRequestProperty("User-Agent", "JRViewer/1.00 " + API_NAME + "/" + VERSION);
    }    

    /**
     * Same test as isWaitUser, for the value 'waitreport'.
     */
    private static boolean isWaitReport(URLConnection u){
        String wait = u.getHeaderField("wait");
        if(wait == null)
            return false;

        if(wait.equals("waitreport"))
            return true;
        else
            return false;
    }
    
    
    /**
     * Get JRAuth object used for HTTP authentication
     */
    protected static JRAuth getJRAuth() {
        return jrAuth;
    }
    
    /**
     * Closes the urlConnection: closes the input stream of a jet.net2 http connection,
     * disconnects any other http connection.
     *  
     * @param urlConn connection to be closed
     */
    public static void close(URLConnection urlConn) {
        // Connections of any other type are left untouched. Errors while closing are only logged
        // as warnings and never passed on.
        if (urlConn instanceof jet.net2.www.protocol.http.HttpURLConnection) {
            try {
                urlConn.getInputStream().close();
            } catch (Throwable t) {JDebug.WARNING(t);}
        } else if (urlConn instanceof HttpURLConnection) {
            try {
                ((HttpURLConnection) urlConn).disconnect();
            } catch (Throwable t) {JDebug.WARNING(t);}
        }
    }

    /**
     * Makes the <b>jrs.cmd=jrs.login</b> request to login in current server.
     * 
     * @param serverURL server URL
     * @throws MalformedURLException URL is not in proper format
     * @throws IOException IO error
     * @throws JRResponseException JReport server ended request by error
     */
    public static void login(Frame frame, String serverURL) throws MalformedURLException, IOException, JRResponseException {
        URLConnection urlc = null;
        String newURL = null;
        
        if(serverURL != null && serverURL.trim().length() > 0) {
            // at least minimal URL is specified
            newURL = APIUtil.formatServerURL(serverURL);
            // remove unneeded query command to get clean URL
            int nPos = newURL.indexOf("?");
            // A query left by formatServerURL is dropped, so the login command is the only one.
            if (nPos > 0)
                newURL = newURL.substring(0, nPos);
        }
        
        newURL += "?jrs.cmd=jrs.login";
        
        // Credentials are sent as the Base64 of 'user:password', read as ISO-8859-1 text and then
        // escaped for use as a form or query value.
        String token = _user + ":" + _pswd;
        String auth = CSUtil.replWithEsc(new String(jet.util.Base64.encode(token.getBytes()), "ISO-8859-1"));
        
        int queryIndex = newURL.indexOf("?");
        // The base is escaped the same way openConnection(Frame, String) does it, so the HTTP path
        // targets the same URL as the fallback path.
        String urlbase = CSUtil.replWithEsc(newURL.substring(0, queryIndex), ".=_-|;&<>$/:?\"");
        URLConnection c = getConnection(new URL(urlbase + newURL.substring(queryIndex)));
        if (c instanceof HttpURLConnection) {
            // send the authorization in the request body
            ((HttpURLConnection) c).setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // For HTTP the authorization travels in the POST body, with changeUser true and
            // changeProxyUser false. Other connection types put it into the query.
            urlc = openConnection(frame, c, true, false, "jrs.authorization=" + auth);
        } else {
            urlc = BaseJRClient.openConnection(frame, newURL + "&jrs.authorization=" + auth);
        }
        // The response is only checked for success and then closed; its body is not read.
        APIUtil.checkResponseOK(urlc);
        close(urlc);
    }

    /**
     * Makes the <b>jrs.cmd=jrs.change_password</b> request to change the password.
     * 
     * @param frame a parent form required to login  (it will be the parent of the possible password dialog)
     * @param serverURL server URL
     * @param user user whose password is to be changed
     * @param password current password
     * @param newPassword new password
     * @param confirmPassword new password again
     * 
     * @throws MalformedURLException URL is not in proper format
     * @throws IOException IO error
     * @throws JRResponseException JReport server ended request by error
     */
    public static void changePassword(Frame frame, String serverURL, 
                                      String user, String password, String newPassword, String confirmPassword) 
            throws MalformedURLException, IOException, JRResponseException {

        // Null passwords become empty, and an empty value is sent as an empty parameter rather
        // than encoded. login runs first, so the current credentials are set up before the change
        // request.
        if (password == null)
            password = "";
        if (newPassword == null)
            newPassword = "";
        if (confirmPassword == null)
            confirmPassword = "";
        
        // call login 
        login(frame, serverURL);
        
        // creating url
        String cmd = 
                "jrs.cmd=jrs.change_password" + 
                "&" + "jrs.uid" + "=" + CSUtil.replWithEsc(_proxyPassword(new String(jet.util.Base64.encode(user)))) +
                "&" + "jrs.password" + "=" + (password.length() == 0 ? "" : CSUtil.replWithEsc(_proxyPassword(new String(jet.util.Base64.encode(password))))) +
                "&" + "jrs.new_password" + "=" + (newPassword.length() == 0 ? "" : CSUtil.replWithEsc(_proxyPassword(new String(jet.util.Base64.encode(newPassword))))) +
                "&" + "jrs.confirm_new_password" + "=" + (confirmPassword.length() == 0 ? "" : CSUtil.replWithEsc(_proxyPassword(new String(jet.util.Base64.encode(confirmPassword))))) 
        ;
        
        // send query using POST
        URLConnection urlc;
        // Each value in cmd is Base64-encoded, scrambled by _proxyPassword and escaped. For HTTP
        // the request is posted here directly rather than through openConnection, so it registers
        // no AuthInfo and skips the wait handling. beforeConnect is called by hand to keep the
        // hook order that connect uses.
        String newURL = APIUtil.formatServerURL(serverURL);
        urlc = getConnection(new URL(newURL));
        if(urlc instanceof HttpURLConnection){
            ((HttpURLConnection)urlc).setRequestMethod("POST");
            ((HttpURLConnection)urlc).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            beforeConnect(urlc);
            urlc.setDoOutput( true );
            OutputStreamWriter out = new OutputStreamWriter( urlc.getOutputStream() );
            out.write( cmd );
            out.close();
            
        }
        else
            urlc = sendQuery(frame, APIUtil.formatServerURL(serverURL), "?" + cmd);
        
        
        // On the POST path this sends the request. On the sendQuery path the response is already
        // in, and the call just reads it.
        urlc.getHeaderField(0);
        afterConnect(urlc);

        APIUtil.checkResponseOK(urlc);
        close(urlc);
        
        //If currently login user is changed
        if(user.equals(BaseJRClient.getUser())) {
            // Keeps the stored password in step when the changed user is the one logged in.
            // setPassword also raises _reset.
            BaseJRClient.setPassword(newPassword);
        }
    }

    /**
     * Reverses text, then walks in from both ends and swaps mirrored positions whose left index is
     * even. Example: 'abcdef' reverses to 'fedcba'. i=0 swaps with 5, giving 'aedcbf'; i=1 is
     * skipped; i=2 swaps with 3, giving 'aecdbf'; the loop stops when i passes len.
     */
    private static String _proxyPassword(String text) {
        StringBuffer sb = new StringBuffer(text).reverse();
        int len = sb.length()-1;
        for (int i=0; i<len; i++,len--) {
            if (i%2 == 0) {
                char c = sb.charAt(i);
                sb.setCharAt(i, sb.charAt(len));
                sb.setCharAt(len, c);
            }
        }
        return sb.toString();
    }
    
    /**
     * @param serverURL correct serverUrl
     * @param query correct  URL query (which begins with "?" and is properly escaped)
     * @return added URL for server
     */
    protected static String addURLQuery(String serverURL, String query) {
        // Plain concatenation, so the caller must supply the leading '?' and any escaping.
        return serverURL + query;        
    }
    
    /**
     * Make URL request according to serverURL and query parameters.
     * @param serverURL correct serverUrl
     * @param query correct  URL query (which begins with "?" and is properly escaped)
     * @return connection for request
     */
    protected static URLConnection sendQuery(Frame frame, String serverURL, String query) 
            throws MalformedURLException, IOException {
        URLConnection urlc = null;
        String newURL = null;
        
        newURL = addURLQuery(serverURL, query);
        // Goes through openConnection(Frame, String), so the server part is escaped again while
        // the query is kept as given.
        urlc = BaseJRClient.openConnection(frame, newURL);
   
        return urlc;
    }

    public static String getUser() {
        return _user;
    }
    
    /**
     * Null becomes an empty string, and _reset is raised so that a login has to be called again.
     */
    public static void setUser(String user) {
        _user = user;
        if (_user==null) _user = "";
        _reset = true;
    }
    
    /**
     * Same null handling and _reset as setUser.
     */
    public static void setPassword(String pswd) {
        _pswd = pswd;
        if (_pswd==null) _pswd = "";
        _reset = true;
    }
    
    public static String getPassword() {
        return _pswd;
    }
    
    /**
     * Set tells weather we can use persistent http connection.
     * @param keepAlive true to use keep alive
     */
    public static void setKeepAlive(boolean keepAlive) {
        BaseJRClient.keepAlive = keepAlive;
    }

    /**
     * Get tells weather we can use persistent http connection.
     * @return true to use keep alive
     */
    public static boolean getKeepAlive() {
        return BaseJRClient.keepAlive;
    }
    
    /**
     * Set tells weather we can use login dialog.
     * If there is no login dialog, no credentials are asked for.
     * @param noLoginDialog true to use no login dialog
     */
    public static void setNoLoginDialog(boolean noLoginDialog) {
        BaseJRClient.noLoginDialog = noLoginDialog;
    }

    /**
     * Get tells weather we can use login dialog.
     * If there is no login dialog, no credentials are asked for.
     * @return true to use no login dialog
     */
    public static boolean isNoLoginDialog() {
        return BaseJRClient.noLoginDialog;
    }

    public static void setSocketTimeout(int socketTimeoutInSec) {
        // Stored in milliseconds. getSocketTimeout divides back and truncates, so 2500 ms reads as
        // 2 seconds.
        jet.net2.URL.setSoTimeout(socketTimeoutInSec * 1000);
    }

    public static int getSocketTimeout() {
        return jet.net2.URL.getSoTimeout() / 1000;
    }
    
    /**
     * Set proxy configuration for http and https by setting the
     * system properties http.proxyHost, http.proxyPort,
     * https.proxyHost and https.proxyPort.
     */
    public static void setProxy(String host, String port) throws Exception {
        // A null or blank host and port become empty strings and are still written, which sets the
        // properties to empty values.
        String proxyHost = host == null ? "" : host.trim();
        String proxyPort = port == null ? "" : port.trim();
        
        // check if port number is in right format
        if (proxyPort.length() != 0) {
            // A parse failure or a port outside 1 to 65535 both become one Exception whose message
            // carries the port text as passed in.
            try {
                int portNumber = Integer.parseInt(proxyPort);
                if (portNumber <= 0 || portNumber > 65535)
                    throw new Throwable();
            } catch (Throwable t) {
                throw new Exception(JCliResource.getMessage("CLI_ERR_2", port));
            }
        }
        
        // The http and https proxy properties get the same host and port, and as system properties
        // they apply to the whole JVM.
        Properties p = System.getProperties();
        
        p.put("http.proxyHost", proxyHost);
        p.put("http.proxyPort", proxyPort);
        
        p.put("https.proxyHost", proxyHost);
        p.put("https.proxyPort", proxyPort);
        
        System.setProperties(p);
    }
    
    public static void deleteTempResult(Frame frame, String serverUrl, String fileId) {
        URLConnection urlConn = null;
        try {
            String serverUrlWithParameters = addURLQuery(serverUrl, "?jrs.cmd=jrs.remove_temp_result&jrs.file=" + 
                    CSUtil.replWithEsc(fileId));
            // Both change flags are true here. Any failure, including a server error from
            // checkResponseOK, is only logged, and the connection is closed in finally when it was
            // opened.
            urlConn = openConnection(frame, getConnection(new URL(serverUrlWithParameters)), true, true);
            APIUtil.checkResponseOK(urlConn);
        } catch (Throwable t) {JDebug.WARNING(t);} finally {
            if (urlConn != null) try {close(urlConn);} catch (Throwable t){JDebug.WARNING(t);}
        }
    }
}
