/*
 * Serves HTTP/1.0 keep-alive responses from a plain ServerSocket and checks that HttpClient.New
 * hands back the same client for a second URL on the same host and port. Both requests therefore
 * travel over one accepted connection.
 */
package jet.net2.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

public class HttpClientTest {

    /** a server that answers every request on a connection with a keep-alive response */
    private static int[] serve(final ServerSocket ss) {
	// The accept count is shared with the test: the server thread increments it, and the test
	// reads it after both requests.
	final int[] accepted = new int[1];
	Thread t = new Thread() {
	    public void run() {
		try {
		    while (true) {
			// One connection is served at a time: the inner loop answers its requests until the
			// client closes it, and only then does the next accept run.
			final Socket s = ss.accept();
			accepted[0]++;
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
			    // The path, query included, is the second word of the request line, and the header
			    // lines are skipped up to the blank line.
			    String path = line.split(" ")[1];
			    while ((line = in.readLine()) != null && line.length() > 0)
				;
			    byte[] body = ("got " + path).getBytes("ISO-8859-1");
			    // Content-Length lets the client find the end of the body while the server keeps
			    // the connection open.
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
	// The daemon thread does not keep the JVM alive. Closing ss makes accept throw, and the empty
	// catch then ends the thread.
	t.setDaemon(true);
	t.start();
	return accepted;
    }

    private static String readAll(InputStream in) throws Exception {
	StringBuffer sb = new StringBuffer();
	int c;
	// Bytes are read one at a time until -1 and cast to char, which is enough for the ASCII bodies
	// here.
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
	// The header is found under a lower-case name even though it was sent as X-Test.
	assertEquals("yes", c1.getHeaderField("x-test"));
	assertEquals("got /a?x=1", readAll(body));

	URL u2 = new URL("http://localhost:" + ss.getLocalPort() + "/b");
	HttpClient c2 = HttpClient.New(u2);
	// New returns the same client used for u1, and the server accepted only one connection for
	// both requests.
	assertSame(c1, c2);
	assertEquals("got /b", readAll(c2.sendRequest("GET", null, null)));
	assertEquals(1, accepted[0]);
	ss.close();
    }
}
