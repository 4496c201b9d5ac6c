/*
 * Checked exception for server responses that end a request in error; it keeps the URLConnection
 * so callers can read its URL and response code. The constructor taking only a connection builds
 * its message from the HTTP status line and any server error text that APIUtil finds.
 */
package jet.client.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import jet.JCException;
import jet.JCliResource;

public class JRResponseException extends JCException {

    /**
     * Stays null for the messageId constructors, which take no connection.
     */
    private URLConnection connection = null;
    private String message;
    
    public JRResponseException(URLConnection connection) {
        super(errorMessage(connection));
        this.connection = connection;
    }

    public JRResponseException(String message, URLConnection connection) {
        super(message);
        this.connection = connection;
    }
    
    public JRResponseException(int messageId, Object[] parameters, Throwable t, URLConnection connection) {
        super(messageId, parameters, t);
        this.connection = connection;
    }
    
    public JRResponseException(int messageId, Throwable t) {
        super(messageId, t);
    }

    public JRResponseException(int messageId) {
        super(messageId);
    }

    public URLConnection getURLConnection() {
        return this.connection;
    }
    
    public int getResponseCode() throws IOException {
        return APIUtil.getResponseCode(this.connection);
    }
    
    /**
     * Example: status line 'HTTP/1.1 500 Internal Server Error' with server text 'X' gives
     * 'HTTP/1.1 500 Internal Server Error (X)'. A null status line gives CLI_ERR_7 whatever the
     * server text. A read failure puts CLI_ERR_6, carrying the error, in place of the status line.
     */
    private static String errorMessage(URLConnection connection) {
        String result = null;
        
        if (connection == null) {
            result = JCliResource.getMessage("CLI_ERR_5");
        } else {
            String header = null;
            String jrErrorMsg = null;

            try {
                header = connection.getHeaderField(0);
            } catch (Throwable t) {
                header = JCliResource.getMessage("CLI_ERR_6", t.toString());
            }
            
            jrErrorMsg = APIUtil.getJRServerErrorMessage(connection);
            
            result = header == null ? 
                    JCliResource.getMessage("CLI_ERR_7") : 
                    (jrErrorMsg == null) ? header : header + " (" + jrErrorMsg + ")";
        }
        
        return result;
    }
    
    @Override
    public String toString() {
        String urlInfo;
        
        if(connection == null)
            urlInfo = " [URL: NULL]";
        else {
            URL  url = connection.getURL();
            
            // A missing connection and a connection without a URL are both marked in the appended
            // URL part.
            urlInfo = url == null ? " [URL: Null]" : " [URL: " + url.toString() + "]";
        }
        
        return super.toString() + urlInfo; 
    }
}
