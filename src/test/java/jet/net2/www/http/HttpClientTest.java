/*
 * Tests HttpClient against servers on local sockets. A plain keep-alive server shows that a second
 * request to the same host and port reuses the client and its connection. TLS servers built from a
 * keytool-made key store show that a certificate for another host is refused, and that an https
 * request tunnels through a proxy answering with an HTTP/1.1 status line. Before each test any BC
 * provider is removed, and afterwards it is put back at its old place. The https tests set the JVM
 * trust store properties and clear them in finally.
 */
package jet.net2.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {

    /**
     * The removed provider, or null when none was found; the After method restores it only when
     * set.
     */
    private Provider early;
    private int earlyPosition;

    /**
     * A test run before this one in the same JVM may have put an old provider ahead of the JDK's, and
     * TLS then takes its key exchange from it and fails; it is taken out while these tests run.
     */
    @Before
    public void jdkProvidersFirst() {
	Provider[] providers = Security.getProviders();
	for (int i = 0; i < providers.length; i++) {
	    if (providers[i].getName().equals("BC")) {
		early = providers[i];
		// insertProviderAt counts from 1, so the array index is shifted by one.
		earlyPosition = i + 1;
		// Removing inside the loop is harmless because the loop walks the array returned before
		// any removal.
		Security.removeProvider("BC");
	    }
	}
    }

    @After
    public void providersBack() {
	if (early != null)
	    Security.insertProviderAt(early, earlyPosition);
    }

    /** a server that answers every request on a connection with a keep-alive response */
    private static int[] serve(final ServerSocket ss) {
	// An array so the server thread can count accepted connections and the caller can read the
	// count.
	final int[] accepted = new int[1];
	Thread t = new Thread() {
	    public void run() {
		try {
		    // The loop has no exit of its own; it ends when accept or a read throws, for instance
		    // once the test closes the server socket, and the exception is swallowed.
		    while (true) {
			final Socket s = ss.accept();
			accepted[0]++;
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
			    // A request line reads METHOD PATH VERSION, so element 1 is the path with its
			    // query string.
			    String path = line.split(" ")[1];
			    // Skips header lines up to the blank line that ends them; the server reads no
			    // request body.
			    while ((line = in.readLine()) != null && line.length() > 0)
				;
			    byte[] body = ("got " + path).getBytes("ISO-8859-1");
			    // Content-Length tells the client where the body ends on a connection that stays
			    // open, which is what lets the connection be reused.
			    out.write(("HTTP/1.0 200 OK\r\nConnection: keep-alive\r\nContent-Length: " + body.length
				    + "\r\nX-Test: yes\r\n\r\n").getBytes("ISO-8859-1"));
			    out.write(body);
			    out.flush();
			}
		    }
		} catch (Exception e) {
		}
	    }
	};
	// A daemon thread, so a server blocked in accept or read does not keep the JVM alive.
	t.setDaemon(true);
	t.start();
	return accepted;
    }

    /**
     * Reads byte by byte until end of stream, turning each byte into one char as ISO-8859-1 does.
     * On a kept connection the end has to come from the client's stream stopping at the body
     * length.
     */
    private static String readAll(InputStream in) throws Exception {
	StringBuffer sb = new StringBuffer();
	int c;
	while ((c = in.read()) != -1)
	    sb.append((char) c);
	return sb.toString();
    }

    @Test
    public void secondRequestReusesTheKeptConnection() throws Exception {
	ServerSocket ss = new ServerSocket(0);
	int[] accepted = serve(ss);
	URL u1 = new URL("http://localhost:" + ss.getLocalPort() + "/a?x=1");
	HttpClient c1 = HttpClient.New(u1);
	InputStream body = c1.sendRequest("GET", null, null);
	assertEquals(200, c1.getResponseCode());
	assertEquals("yes", c1.getHeaderField("x-test"));
	assertEquals("got /a?x=1", readAll(body));

	URL u2 = new URL("http://localhost:" + ss.getLocalPort() + "/b");
	HttpClient c2 = HttpClient.New(u2);
	// The first body has been read to its end, and the test expects New to hand back that same
	// client for the same host and port.
	assertSame(c1, c2);
	assertEquals("got /b", readAll(c2.sendRequest("GET", null, null)));
	// A single accepted connection shows that both requests travelled over one socket.
	assertEquals(1, accepted[0]);
	ss.close();
    }

    /**
     * An https server whose certificate names host, trusted through the trust store properties
     * (which the caller clears).
     */
    private static ServerSocket httpsServer(String host) throws Exception {
	File store = File.createTempFile(host, ".jks");
	// createTempFile only supplies a unique path; keytool refuses to use an existing empty file as
	// a key store, so the file is removed first.
	store.delete();
	store.deleteOnExit();
	// keytool generates an RSA key pair with a self-signed certificate whose CN and DNS subject
	// alternative name are both host.
	Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
		"-genkeypair", "-keystore", store.getPath(), "-storetype", "JKS", "-storepass", "secret",
		"-keypass", "secret", "-alias", host, "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "san=dns:" + host)
		.redirectErrorStream(true).start();
	// Draining keytool's output before waitFor keeps it from blocking on a full pipe.
	keytool.getInputStream().readAllBytes();
	assertEquals(0, keytool.waitFor());
	KeyStore ks = KeyStore.getInstance("JKS");
	ks.load(new FileInputStream(store), "secret".toCharArray());
	KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
	kmf.init(ks, "secret".toCharArray());
	SSLContext sc = SSLContext.getInstance("TLS");
	// Null trust managers and random source select the defaults; only the server's key is
	// configured.
	sc.init(kmf.getKeyManagers(), null, null);
	ServerSocket ss = sc.getServerSocketFactory().createServerSocket(0);
	serve(ss);
	// The client trusts the self-signed certificate through these default trust store properties,
	// which stay set until the caller clears them.
	System.setProperty("javax.net.ssl.trustStore", store.getPath());
	System.setProperty("javax.net.ssl.trustStorePassword", "secret");
	return ss;
    }

    /**
     * Copies in to out on a daemon thread until end of stream or an error; the proxy starts one
     * copy for each direction of the tunnel.
     */
    private static void pipe(final InputStream in, final OutputStream out) {
	Thread t = new Thread() {
	    public void run() {
		try {
		    byte[] b = new byte[4096];
		    for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
			out.flush();
		    }
		} catch (Exception e) {
		}
	    }
	};
	t.setDaemon(true);
	t.start();
    }

    @Test
    public void httpsRefusesATrustedCertificateIssuedToAnotherHost() throws Exception {
	// the certificate is trusted, but it names another host than the one connected to
	ServerSocket ss = httpsServer("otherhost");
	try {
	    HttpClient.New(new URL("https://localhost:" + ss.getLocalPort() + "/a"));
	    fail("connected to a server whose certificate names another host");
	} catch (IOException e) {
	    // The cause's text must name localhost, the host the certificate failed to match.
	    assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("localhost"));
	} finally {
	    System.clearProperty("javax.net.ssl.trustStore");
	    System.clearProperty("javax.net.ssl.trustStorePassword");
	    ss.close();
	}
    }

    @Test
    public void httpsTunnelsThroughAProxyThatAnswersInHttp11() throws Exception {
	final ServerSocket ss = httpsServer("localhost");
	final ServerSocket proxy = new ServerSocket(0);
	Thread t = new Thread() {
	    public void run() {
		try {
		    Socket c = proxy.accept();
		    InputStream in = c.getInputStream();
		    StringBuffer request = new StringBuffer();
		    // Reading one byte at a time from the unbuffered stream leaves every byte after the
		    // blank line in the socket, so the piped tunnel gets the full TLS stream.
		    while (!request.toString().endsWith("\r\n\r\n"))
			request.append((char) in.read());
		    Socket server = new Socket("localhost", ss.getLocalPort());
		    // The HTTP/1.1 status line is the case under test, and it is sent before any tunnel
		    // bytes are piped.
		    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
		    pipe(in, server.getOutputStream());
		    pipe(server.getInputStream(), c.getOutputStream());
		} catch (Exception e) {
		}
	    }
	};
	t.setDaemon(true);
	t.start();
	try {
	    // The proxy host and port go to New, while the URL still names the https server at the far
	    // end of the tunnel.
	    HttpClient c = HttpClient.New(new URL("https://localhost:" + ss.getLocalPort() + "/a"), "localhost", proxy.getLocalPort());
	    assertEquals("got /a", readAll(c.sendRequest("GET", null, null)));
	} finally {
	    System.clearProperty("javax.net.ssl.trustStore");
	    System.clearProperty("javax.net.ssl.trustStorePassword");
	    proxy.close();
	    ss.close();
	}
    }
}
