/*
 * Wraps an already connected plain socket in TLS, either directly (getSocket) or after first
 * sending an HTTP CONNECT request over it (getProxied). initSsl builds an SSL context whose trust
 * manager depends on the static isInApplet flag; outside applet mode it also loads client keys
 * from the keystore named in system properties. wrap then layers an SSLSocket over the plain one,
 * turns on HTTPS hostname checking and runs the handshake. The static proxyHost and proxyPort are
 * shared by all instances and hold the destination of the most recently constructed client.
 */
package jet.net2.www.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import sun.net.www.protocol.http.HttpURLConnection;

public class SSLClient
{

    /**
     * Underlaying socket.
     */
    private Socket socket ;

    /**
     * Both start unset (null and -1), so the first construction never updates the system property.
     */
    private static String proxyHost = null;
    private static int    proxyPort = -1;

    private String destHost;
    private int    destPort;



    /**
     * Chooses the trust manager used in initSsl and, when true, skips the system property update
     * in the constructor.
     */
    public static boolean isInApplet = false;

    SSLClient( Socket s, String dest_host, int dest_port)
    {
        // For example, after a client for a.com:443 has been built, building one for b.com:443
        // sets the property, while building another for a.com:443 does not.
        if (!isInApplet && proxyHost != null && proxyPort != -1
                && (!dest_host.equals(proxyHost) || dest_port != proxyPort) )
        {
            Properties props = System.getProperties();
            props.put("RelaxedX509TrustManager", "false");
            System.setProperties(props);
        }
        socket = s;
        destHost = dest_host;
        destPort = dest_port;
        proxyHost = dest_host;
        proxyPort = dest_port;
    }

    /**
     * The socket field is replaced by the TLS socket, so callers must use the returned socket
     * rather than the one they passed in.
     */
    protected Socket getSocket() throws IOException {
        initSsl();
        return socket;
    }

    /**
     * The CONNECT exchange must run in plaintext on the raw socket before TLS is layered on, so
     * that the handshake travels through the tunnel.
     */
    protected Socket getProxied() throws IOException {
        tunnel( socket, destHost, destPort );
        initSsl();
        return socket;
    }

    private void initSsl() throws IOException
    {
        try
        {
            SSLSocketFactory factory = null;
            if (isInApplet)
            {
                TrustManager[] trustAllCerts =
                    new TrustManager[] { new FreeX509TrustManager() };

                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, trustAllCerts, new SecureRandom());
                factory = sc.getSocketFactory();
            }
            else
            {
                TrustManager[] trustAllCerts =
                    new TrustManager[] { new RelaxedX509TrustManager() };

                KeyStore keyStore = null;
                KeyManager[] kman = null;

                // Keys are loaded only when the property is set and the file exists; otherwise
                // kman stays null and the context is initialised without explicit key managers. A
                // missing password becomes an empty char array.
                if(System.getProperties().getProperty("javax.net.ssl.keyStore") != null){
                    String keystore = System.getProperties().getProperty("javax.net.ssl.keyStore");
                    String kpassword = System.getProperties().getProperty("javax.net.ssl.keyStorePassword");
                    if(kpassword == null){
                        kpassword = "";
                    }
                    File kfile = new File(keystore);
                    if(kfile.exists()){
                        keyStore = KeyStore.getInstance("JKS");
                        keyStore.load(new FileInputStream(kfile), kpassword.toCharArray());

                        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                        kmf.init(keyStore, kpassword.toCharArray());
                        kman = kmf.getKeyManagers();
                    }
                }

                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(kman, trustAllCerts, new SecureRandom());
                factory = sc.getSocketFactory();
            }

            wrap(factory);
        }
        catch (Exception ex)
        {
            // Failures from algorithm lookup, keystore loading and the handshake all reach callers
            // as this one IOException, with the cause kept.
            throw new IOException("Error when connecting with SSL", ex);
        }
    }

    private void wrap( SSLSocketFactory ssf ) throws IOException {
        // The true flag means that closing the TLS socket also closes the underlying socket;
        // destHost is the name the server certificate is checked against.
        SSLSocket s = (SSLSocket)ssf.createSocket(socket, destHost, destPort, true);
        SSLParameters params = s.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        s.setSSLParameters(params);
        // The field is replaced before the handshake, so it refers to the TLS socket even if
        // startHandshake throws.
        socket = s;

        s.startHandshake();
    }

    /**
     * Tunnel through proxy server to the specified end point.
     */
    private void tunnel(Socket tunnel, String host, int port) throws IOException
    {

        OutputStream out = tunnel.getOutputStream();
        // For host example.com and port 443 this gives "CONNECT example.com:443 HTTP/1.0".
        String requestLine = "CONNECT " + host + ":" + port + " " + "HTTP/1.0";

        String userAgentLine = "User-Agent: "+
                HttpURLConnection.userAgent;
        
        String request = requestLine + "\n" + userAgentLine + "\r\n\r\n";
        byte reqBytes[];

        try
        {
            // If the "ASCII7" charset name is not supported, the request is encoded with the
            // platform default charset.
            reqBytes = request.getBytes("ASCII7");
        }
        catch (UnsupportedEncodingException uee)
        {
           reqBytes = request.getBytes();
        }

        out.write(reqBytes);
        out.flush();

        // Only the first 200 bytes of the status line are kept; any further bytes are read and
        // dropped.
        byte    reply[] = new byte[200];
        int             replyLen = 0,
                        newlinesSeen = 0;
        boolean headerDone = false;     /* Done on first newline */

        InputStream in = tunnel.getInputStream();

        // Stops at two line feeds with nothing but carriage returns between them, the blank line
        // that ends the headers; for "HTTP/1.0 200 OK\r\n\r\n" the count reaches 2 at the last
        // byte, and only "HTTP/1.0 200 OK" is stored.
        while (newlinesSeen < 2) {
            int i = in.read();
            if (i < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                if (!headerDone && replyLen < reply.length) {
                    reply[replyLen++] = (byte) i;
                }
            }
        }

        String replyStr;
        try {
            replyStr = new String(reply, 0, replyLen, "ASCII7");
        }
        catch (UnsupportedEncodingException ignored) {
            replyStr = new String(reply, 0, replyLen);
        }
        
        // Any other status, including other 2xx codes, fails, and the proxy's status line is put
        // in the message.
        if (!replyStr.startsWith("HTTP/1.0 200") && !replyStr.startsWith("HTTP/1.1 200")) {
            throw new IOException("Unable to tunnel through." +
                                            "  Proxy returns \"" + replyStr + "\"");
        }
    }
}
