/*
 * Limits reads to the bytes left in a response body, so bytes of the next response on the same
 * connection are never consumed. It calls HttpClient.finished() when the count reaches 0. A stream
 * closed early either drains the rest at once, leaves it pending for hurry(), or closes the
 * connection. hurry() and close() share the object's lock, so the keep-alive thread and the reader
 * never drain at the same time.
 */
package jet.net2.www.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a response whose length is known. When it is read to its end the connection goes
 * back to the keep-alive cache. A stream closed before its end is drained when the rest is
 * already at hand; otherwise the keep-alive thread drains it later (hurry), or, for a connection
 * that is not tracked by the cache, the connection is closed.
 */
class KeepAliveStream extends FilterInputStream {

    private HttpClient client;
    private long remaining;
    private boolean closed = false;
    /**
     * Set by close() only for a tracked client whose rest has not all arrived. hurry() then
     * finishes the work.
     */
    private boolean pending = false;

    KeepAliveStream(InputStream in, long length, HttpClient client) {
	super(in);
	this.client = client;
	this.remaining = length;
    }

    public int read() throws IOException {
	byte[] b = new byte[1];
	int n = read(b, 0, 1);
	// The mask maps the signed byte to 0 to 255, so -1 stays reserved for the end of the stream.
	return n < 0 ? -1 : (b[0] & 0xff);
    }

    public int read(byte[] b, int off, int len) throws IOException {
	if (closed)
	    throw new IOException("stream closed");
	if (remaining <= 0)
	    return -1;
	// Each read asks for at most the bytes left, so a read never runs into the next response.
	int n = in.read(b, off, (int) Math.min(len, remaining));
	// An end of stream before the promised length means the connection is broken, so it is closed,
	// not cached.
	if (n < 0) {
	    remaining = 0;
	    client.closeServer();
	    return -1;
	}
	remaining -= n;
	// The count reaches 0 only once, because later calls return -1 before getting here. The
	// connection is therefore given back only once.
	if (remaining == 0)
	    client.finished();
	return n;
    }

    public int available() throws IOException {
	if (closed || remaining <= 0)
	    return 0;
	return (int) Math.min(in.available(), remaining);
    }

    public long skip(long n) throws IOException {
	byte[] buf = new byte[2048];
	long done = 0;
	while (done < n) {
	    int r = read(buf, 0, (int) Math.min(buf.length, n - done));
	    if (r < 0)
		break;
	    done += r;
	}
	return done;
    }

    public synchronized void close() throws IOException {
	if (closed)
	    return;
	if (remaining > 0) {
	    // When all the rest is already buffered, draining cannot block, and the connection is
	    // given back at once.
	    if (in.available() >= remaining) {
		drain();
		closed = true;
		client.finished();
		return;
	    }
	    // A tracked connection is left for the keep-alive thread to drain. An untracked one has no
	    // one to drain it, so it is closed.
	    if (client.isTracked())
		pending = true;
	    else
		client.closeServer();
	}
	closed = true;
    }

    /**
     * Called by the keep-alive thread for a connection in use: true when the body of a stream
     * closed early has arrived by now and was read away, so the connection is free again.
     */
    synchronized boolean hurry() {
	if (!pending)
	    return false;
	try {
	    // Not all of the body has arrived yet, so the thread tries again at its next check.
	    if (in.available() < remaining)
		return false;
	    drain();
	} catch (IOException e) {
	    pending = false;
	    client.closeServer();
	    return false;
	}
	pending = false;
	return true;
    }

    private void drain() throws IOException {
	byte[] buf = new byte[2048];
	while (remaining > 0) {
	    int n = in.read(buf, 0, (int) Math.min(buf.length, remaining));
	    if (n < 0)
		break;
	    remaining -= n;
	}
	// Set to 0 even when the stream ended early, so no later call waits for bytes that never come.
	remaining = 0;
    }
}
