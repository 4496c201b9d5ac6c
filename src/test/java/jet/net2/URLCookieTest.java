/*
 * Runs a local HTTP server on a free port whose handler records each request's Cookie header and
 * sets a cookie. It then fetches two pages through this package's URL class, not java.net.URL,
 * with cookies enabled on the class, and checks what the second request sent.
 */
package jet.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class URLCookieTest {

    /** the cookie a server sets comes back alone on the next request, without its attributes */
    @Test
    public void setCookieComesBackWithoutAttributes() throws Exception {
	// Filled on the server's thread. String.valueOf turns a missing header into the text null, so
	// the first request records null.
	final Vector sent = new Vector();
	// Port 0 asks the system for a free port, which is read back later through getAddress.
	HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	server.createContext("/", new HttpHandler() {
	    public void handle(HttpExchange ex) throws java.io.IOException {
		sent.addElement(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		ex.getResponseHeaders().add("Set-Cookie", "session=abc123; Path=/; Max-Age=600");
		// The length 2 matches the body ok.
		ex.sendResponseHeaders(200, 2);
		OutputStream out = ex.getResponseBody();
		out.write("ok".getBytes());
		out.close();
	    }
	});
	server.start();
	try {
	    URL.enableCookie(true);
	    String base = "http://127.0.0.1:" + server.getAddress().getPort();
	    for (int i = 0; i < 2; i++) {
		InputStream in = new URL(base + "/page" + i).openStream();
		// Each response is read to its end before the stream is closed, and the second request is
		// made only after that.
		while (in.read() != -1)
		    ;
		in.close();
	    }
	} finally {
	    server.stop(0);
	}
	// The second request must carry exactly the cookie's name and value, without Path or Max-Age.
	assertEquals("session=abc123", sent.elementAt(1));
    }

    /** a cookie kept for 30 days by Max-Age comes back on the next request */
    @Test
    public void cookieWithAMonthLongMaxAgeComesBack() throws Exception {
	final Vector sent = new Vector();
	HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	server.createContext("/", new HttpHandler() {
	    public void handle(HttpExchange ex) throws java.io.IOException {
		sent.addElement(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		// Max-Age 2592000 is 30 × 86400 seconds, and the Path /month covers both /month/0 and
		// /month/1.
		ex.getResponseHeaders().add("Set-Cookie", "remember=xyz789; Path=/month; Max-Age=2592000");
		ex.sendResponseHeaders(200, 2);
		OutputStream out = ex.getResponseBody();
		out.write("ok".getBytes());
		out.close();
	    }
	});
	server.start();
	try {
	    URL.enableCookie(true);
	    String base = "http://127.0.0.1:" + server.getAddress().getPort();
	    for (int i = 0; i < 2; i++) {
		InputStream in = new URL(base + "/month/" + i).openStream();
		while (in.read() != -1)
		    ;
		in.close();
	    }
	} finally {
	    server.stop(0);
	}
	// Only containment is checked, so other stored cookies sent in the same header do not fail the
	// test.
	assertTrue(String.valueOf(sent.elementAt(1)), String.valueOf(sent.elementAt(1)).contains("remember=xyz789"));
    }
}
