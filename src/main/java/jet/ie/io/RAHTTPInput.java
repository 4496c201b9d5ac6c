package jet.ie.io;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

import jet.cs.CSUtil;
import jet.net2.ConnectionListener;
import jet.net2.URL;
import jet.net2.www.protocol.http.HttpURLConnection;
import jet.util.IntVector;
import jet.util.RandomInputable;

/**
 * Random access input over HTTP. Data is fetched block by block with range
 * requests and kept in a local cache file.
 */
public class RAHTTPInput implements RandomInputable, Runnable, ConnectionListener {
	/**
	 * position is the next byte to read. blockOffset and blockLength describe the block in buffer,
	 * and blockLength -1 means none is loaded. totalLength stays -1 until length() has run.
	 */
	int position;
	byte[] buffer;
	URL url;
	int blockSize;
	int blockOffset = 0;
	int blockLength = -1;
	int totalLength = -1;

	File cacheFile;
	RandomAccessFile cacheRaf;

	/**
	 * Sorted pairs of start and exclusive end for the byte ranges already held in the cache.
	 */
	IntVector cacheRanges;

	/**
	 * Each range request asks for at most 40960 bytes, which is 40 KiB.
	 */
	private static final int DEFAULT_BLOCK_SIZE = 40960;

	private static final int FLAG_ONE = 1;
	private static final int ADD_MODE = FLAG_ONE | 1 << 1;

	private int retryDelayMs = 200;

	private static final String RANGE_HEADER = "Range";
	private static final String CONTENT_RANGE_HEADER = "Content-Range";
	private static final String HOST_HEADER = "Host";
	private static final String ACCEPT_HEADER = "Accept";
	private static final String USER_AGENT_HEADER = "User-Agent";
	private static final String CONNECTION_HEADER = "Connection";
	private static final String COOKIE_HEADER = "Cookie";

	private static final String GET_METHOD = "GET";

	private static final String CMD_PARAM = "jrs.cmd";
	private static final String HANDSHAKE_VALUE = "jrs.handshake";

	private String cookie = null;
	private int handshakeInterval;
	private boolean unauthorized = false;
	private URLConnection unauthorizedConnection = null;
	private boolean running;
	private URL handshakeUrl;

	private static final String HANDSHAKE_INTERVAL_HEADER = "JRS-HANDSHAKE-INTERVAL";

	private DiskStore store;

	/**
	 * @param url
	 *            java.net.URL
	 * @exception OutOfSpaceException,
	 *                IOException
	 */
	public RAHTTPInput(java.net.URL url, DiskStore store)
			throws OutOfSpaceException, IOException {
		this(url, DEFAULT_BLOCK_SIZE, store);
	}

	/**
	 * Also registers this object as a connection listener, which is removed again only in
	 * finalize. The handshake URL keeps the protocol, host and port of url but not its path.
	 */
	public RAHTTPInput(java.net.URL url, String cookie, int handshakeInterval,
			DiskStore store) throws OutOfSpaceException, IOException {
		this(url, store);
		this.cookie = cookie;
		this.handshakeInterval = handshakeInterval;
		HttpURLConnection.addConnectionListener(this);
		try {

			handshakeUrl = new URL(url.getProtocol() + "://" + url.getHost()
					+ ":" + url.getPort() + "/?" + CMD_PARAM + "=" + HANDSHAKE_VALUE);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		running = true;
	}

	/**
	 * @param url
	 *            java.net.URL
	 * @exception OutOfSpaceException,
	 *                IOException
	 */
	public RAHTTPInput(java.net.URL url, int blockSize, DiskStore store)
			throws OutOfSpaceException, IOException {
		this.url = new URL(url);
		this.store = store;

		this.blockSize = blockSize;
		this.cacheFile = this.store.createTempFile("raf", ".temp");
		this.cacheRaf = new RandomAccessFile(cacheFile, "rw");

		this.buffer = new byte[blockSize];
		this.cacheRanges = new IntVector(2);
		this.blockOffset = 0;
		this.blockLength = -1;
		this.position = 0;
		this.totalLength = -1;
	}

	/**
	 * Closes this random access file stream and releases any system resources
	 * associated with the stream. In this method we delete cache file.
	 * 
	 * @exception IOException
	 */
	public synchronized void close() throws IOException {
		if (this.cacheRaf != null) {
			this.cacheRaf.close();
			store.delete(cacheFile);
		}
	}

	/**
	 * Ensures that #close closed.
	 */
	public void finalize() {
		try {
			close();
		} catch (IOException e) {
		}
		HttpURLConnection.removeConnectionListener(this);
	}

	/**
	 * loadBlock must run before the end check. It calls length() on first use, and until then
	 * totalLength is -1.
	 */
	public synchronized int read() throws IOException {
		if (position < blockOffset || position >= blockOffset + blockLength)
			loadBlock(position);
		
		if (position >= totalLength)
		    return -1;

		int b;
		// With a cache file, buffer holds one block indexed from blockOffset. Without one, it
		// holds the whole resource indexed by absolute position.
		if (this.cacheRaf != null)
			b = (int) this.buffer[position - blockOffset] & 0xFF;
		else
			b = (int) this.buffer[position] & 0xFF;

		position++;
		return b;
	}

	/**
	 * Copies from the current block, then moves on block by block until len bytes are copied or a
	 * block has nothing left at position. Returns the count copied, and -1 when len is positive
	 * and nothing is left at position.
	 */
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		if (position < blockOffset || position >= blockOffset + blockLength)
			loadBlock(position);
		if (blockLength == 0)
			return -1;

		int nextBlockCount;
		int thisBlockCount;
		int thisBlockStart;
		int count;

		nextBlockCount = 0;

		while (true) {
			thisBlockStart = this.position - this.blockOffset;
			thisBlockCount = this.blockLength - thisBlockStart;
			count = Math.min(len - nextBlockCount, thisBlockCount);
			if (count <= 0)
				return (nextBlockCount == 0 && len > 0) ? -1 : nextBlockCount;

			if (this.cacheRaf != null)
				System.arraycopy(this.buffer, thisBlockStart, b, off
						+ nextBlockCount, count);
			else
				System.arraycopy(this.buffer, this.position, b, off
						+ nextBlockCount, count);

			nextBlockCount += count;
			this.position += count;
			// Loads the block for the new position so the next pass copies from it. If position is
			// still inside the same block, this returns at once.
			loadBlock(this.position);
		}
	}

	public synchronized int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * @param storeId
	 *            java.lang.String
	 * @exception IOException
	 */
	public synchronized void saveTo(String storeId) throws IOException {
		File file;

		try {
			file = this.store.createFile(storeId);
			RandomAccessFile raFile = new RandomAccessFile(file, "rw");
			fetchAll();
			if (this.cacheRaf == null)
				raFile.write(buffer, 0, buffer.length);
			else {
				byte[] temp = new byte[DEFAULT_BLOCK_SIZE];
				this.cacheRaf.seek(0);
				int count;
				while ((count = this.cacheRaf.read(temp, 0, DEFAULT_BLOCK_SIZE)) > 0)
					raFile.write(temp, 0, count);
			}
			raFile.close();
			// The store is told only after the file is closed, so it sees the final content.
			this.store.fileUpdated(file);
		} catch (OutOfSpaceException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Positions are held as int, so offsets past Integer.MAX_VALUE do not fit. No block is loaded
	 * here; the next read does that.
	 */
	public synchronized void seek(long offset) throws IOException {
		this.position = (int) offset;
	}

	public synchronized long getPosition() throws IOException {
		return this.position;
	}

	/**
	 * Learns the total size with a one-byte request, bytes=0-0. The result stays in totalLength,
	 * so the request is made only once.
	 */
	public synchronized long length() throws IOException {
		if (this.totalLength >= 0)
			return this.totalLength;
		URLConnection conn = requestWithHeader(url, RANGE_HEADER, "bytes="
				+ "0-0");
		int length = conn.getContentLength();
		DataInputStream dis = new DataInputStream(conn.getInputStream());
		switch (getResponseCode(conn)) {
		// A 200 means the server ignored Range and sent the whole body, so it is stored at once
		// and marked as one cached range. With totalLength 100000 and blockSize 40960, two full
		// blocks of 40960 are copied, then the remaining 18080 bytes.
		case java.net.HttpURLConnection.HTTP_OK:
			this.totalLength = length;
			if (this.cacheRaf != null) {
				this.cacheRaf.seek(0L);
				int count = this.totalLength / this.blockSize;
				for (int i = 0; i < count; i++) {
					dis.readFully(this.buffer, 0, this.blockSize);
					this.cacheRaf.write(this.buffer, 0, this.blockSize);
				}
				count = this.totalLength % this.blockSize;
				if (count > 0) {
					dis.readFully(this.buffer, 0, count);
					this.cacheRaf.write(this.buffer, 0, count);
				}
			} else {
				this.buffer = new byte[this.totalLength];
				dis.readFully(this.buffer, 0, this.totalLength);
			}
			addCachedRange(0, this.totalLength);
			disconnect(conn);
			break;
		case java.net.HttpURLConnection.HTTP_PARTIAL:
			// A 206 carries a Content-Range such as "bytes 0-0/123456", and the number after '/'
			// is the total, 123456. A missing header or a non-numeric total such as "*" becomes a
			// ProtocolException.
			String r = conn.getHeaderField(CONTENT_RANGE_HEADER);
			try {
				this.totalLength = Integer.parseInt(r.substring(r.indexOf('/') + 1));
			} catch (Throwable t) {
				throw new java.net.ProtocolException("Unknown Range field:" + r);
			}

			if (this.cacheRaf == null)
				this.buffer = new byte[this.totalLength];
			disconnect(conn);
			break;
		default:
			disconnect(conn);
			throw new java.net.ProtocolException(errorMessage(conn));
		}
		return this.totalLength;
	}

	/**
	 * Loads blocks in order from 0, each time asking for the block at the end of the first cached
	 * pair, so that pair grows from 0 toward totalLength. A zero-length resource needs no request.
	 */
	private void fetchAll() throws IOException {
        if (this.totalLength < 0)
	        length();
        if (this.totalLength == 0)
        	return;
        loadBlock(0);
        while (this.cacheRanges.elementAt(1) < this.totalLength)
            loadBlock(this.cacheRanges.elementAt(1) + 1);
	}
	/**
	 * Makes buffer hold the block that contains pos. Blocks start on multiples of blockSize: with
	 * blockSize 40960, pos 100000 gives blockOffset 81920. totalLength is fetched first because
	 * block lengths are clipped to it.
	 */
	private void loadBlock(int pos) throws IOException {
		if (this.totalLength < 0)
			length();
		int wantOffset = pos / this.blockSize * this.blockSize;
		// blockLength -1 means no block is loaded yet, so a matching offset alone is not enough to
		// skip the load.
		if (this.blockOffset == wantOffset && this.blockLength >= 0)
			return;

		this.blockOffset = wantOffset;
        if (totalLength == 0) {
            blockLength = 0;
            return; 
        }
		// Only the block's first byte is checked. Ranges are added a whole block at a time, or the
		// whole file at once, so that byte being cached means the block is.
		if (isCached(this.blockOffset)) {
			this.blockLength = Math.min(this.blockSize, this.totalLength
					- this.blockOffset);
			// A pos at or past totalLength gives a negative length here. It is clamped to zero so
			// the readers see an empty block.
			if (this.blockLength < 0)
				this.blockLength = 0;
			if (this.cacheRaf != null) {
				this.cacheRaf.seek((long) this.blockOffset);
				int count = this.cacheRaf.read(this.buffer, 0, this.blockLength);
				if (this.blockLength > count)
					throw new IOException("Bad cache file");
			}
			return;
		}

		int thisBlockLength = Math.min(this.blockSize, this.totalLength
				- this.blockOffset);
		if (thisBlockLength <= 0) {
			this.blockLength = 0;
			return;
		}

		// HTTP byte ranges have an inclusive end: offset 81920 with length 40960 requests
		// bytes=81920-122879.
		URLConnection conn = requestWithHeader(url, RANGE_HEADER, "bytes="
				+ this.blockOffset + "-"
				+ (this.blockOffset + thisBlockLength - 1));
		int length;
		String r;
		int totalLen;
		DataInputStream dis;
		switch (getResponseCode(conn)) {
		// Only 206 is accepted. A 200 would mean the server ignored Range and is sending the whole
		// file rather than this block.
		case java.net.HttpURLConnection.HTTP_PARTIAL:
			r = conn.getHeaderField(CONTENT_RANGE_HEADER);
			try {
				totalLen = Integer.parseInt(r.substring(r.indexOf('/') + 1));
			} catch (Throwable t) {
				disconnect(conn);
				throw new java.net.ProtocolException("Unknown Range field:" + r);
			}
			// The total after '/' in Content-Range must equal the length learned earlier, or the
			// cached blocks would not describe the same content.
			if (totalLen != this.totalLength) {
				disconnect(conn);
				throw new java.net.ProtocolException("File length changed, old "
						+ this.totalLength + " new " + totalLen);
			}
			length = conn.getContentLength();
			// The body must be exactly the requested block, because it is copied straight to
			// blockOffset.
			if (length != thisBlockLength) {
				disconnect(conn);
				throw new java.net.ProtocolException(
						"Unmatching length for data, wants " + thisBlockLength
								+ ", server returns " + length);
			}

			dis = new DataInputStream(conn.getInputStream());
			if (this.cacheRaf != null) {
				dis.readFully(this.buffer, 0, length);
				this.cacheRaf.seek((long) this.blockOffset);
				this.cacheRaf.write(this.buffer, 0, length);
			} else
				dis.readFully(this.buffer, this.blockOffset, length);
			this.blockLength = length;
			addCachedRange(this.blockOffset, length);
			disconnect(conn);
			break;
		default:
			disconnect(conn);
			throw new java.net.ProtocolException(errorMessage(conn));
		}
	}

	/**
	 * Merges the half-open range [start, start + len) into cacheRanges, which holds sorted pairs
	 * of start and exclusive end. A range that begins where a stored one ends is joined to it:
	 * with [0, 40960) stored, adding start 40960 and len 40960 leaves the single pair [0, 81920).
	 */
	private void addCachedRange(int start, int len) throws IOException { 
		int resultOffset = start;
		int end0 = start + len - 1;
		int mode = FLAG_ONE;
		int startIndex = -1;
		int endIndex = -1;
		int num = this.cacheRanges.size();
		
		int first = resultOffset;	// modified the left boundary if only left part of new range
									// is overlapped with existent range
		
		for (startIndex = 0; startIndex < num; startIndex += 2) {
			// The end test is inclusive, so a new range that begins exactly at a stored end counts
			// as overlapping. It extends that pair instead of adding a new one.
			if (this.cacheRanges.elementAt(startIndex) <= resultOffset
					&& this.cacheRanges.elementAt(startIndex + 1) >= resultOffset) {
				first =  this.cacheRanges.elementAt(startIndex);
				mode &= ~FLAG_ONE;
				endIndex = this.cacheRanges.elementAt(startIndex + 1);
				break;
			}
			// Pairs are sorted, so once the new range ends before this pair starts, startIndex is
			// the insertion point that keeps the order.
			if (end0 < this.cacheRanges.elementAt(startIndex))
			    break;
		}

		// FLAG_ONE still set means no stored pair contained start, so a new pair is inserted at
		// startIndex.
		if (mode != 0) {
			this.cacheRanges.insertElementAt(resultOffset, startIndex);
			this.cacheRanges.insertElementAt(end0 + 1, startIndex + 1);
			num += 2;
		}

		// Later pairs that start at or before the new exclusive end are folded into the pair at
		// startIndex and removed.
		for (int i = startIndex + 2; i < num; i+=2)
			if (end0 + 1 < this.cacheRanges.elementAt(startIndex + 2))
				break;
			else {
				endIndex = this.cacheRanges.elementAt(startIndex + 3);
                this.cacheRanges.removeElementAt(startIndex + 3);
                this.cacheRanges.removeElementAt(startIndex + 2);
                i+=2;
			}
		this.cacheRanges.setElementAt(Math.min(resultOffset, first),
				startIndex);
		this.cacheRanges.setElementAt(Math.max(end0 + 1, endIndex),
				startIndex + 1);
	}

	private boolean isCached(int startFrom) throws IOException {
		int size = this.cacheRanges.size();
		for (int i = 0; i < size; i += 2)
			if (this.cacheRanges.elementAt(i) <= startFrom
					&& startFrom < this.cacheRanges.elementAt(i + 1))
				return true;

		return false;
	}

	protected URLConnection openConnection(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		if (connection instanceof java.net.HttpURLConnection)
			((java.net.HttpURLConnection) connection).setRequestMethod(GET_METHOD);
		StringBuilder hostS = new StringBuilder(url.getHost());
		if (url.getPort() != 80) {
			hostS.append(":");
			hostS.append(url.getPort());
		}
		connection.setRequestProperty(ACCEPT_HEADER, "application/x_jreport");
		connection.setRequestProperty(USER_AGENT_HEADER, "JRptClient/1.3");
		// Once unauthorized() has been called, the cookie is no longer sent, and authorized() does
		// not clear the flag.
		if (!unauthorized && cookie != null)
		    connection.setRequestProperty(COOKIE_HEADER, cookie);
		return connection;
	}

	/**
	 * Closes only the body stream. Failures are logged and never thrown, so callers can still
	 * raise their own error afterwards.
	 */
	protected void disconnect(URLConnection connection) {
		try {
			connection.getInputStream().close();
		} catch (Throwable t) {
			if (JRLog.isError(2))
				JRLog.error(2, t);
		}
	}

	/**
	 * Builds the ProtocolException text: the status code and message, an optional JRS-MESSAGE
	 * header and, when Content-Length is positive, the body read in chunks of at most
	 * DEFAULT_BLOCK_SIZE. Any IOException while reading gives the fixed fallback text.
	 */
	private String errorMessage(URLConnection connection) {
		try {
			StringBuilder msg = new StringBuilder("Error from server: "
					+ getResponseCode(connection) + ":"
					+ getResponseMessage(connection));
			String xmsg = connection.getHeaderField("JRS-MESSAGE");
			if (xmsg != null)
				msg.append(", extra information: "
						+ CSUtil.convertEscapes(xmsg));
			int length = connection.getContentLength();
			if (length <= 0)
				return msg.toString();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = connection.getInputStream();
			byte[] chunk = new byte[Math.min(length, DEFAULT_BLOCK_SIZE)];
			int remaining = length;
			while (remaining > 0) {
				int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
				if (n < 0)
					throw new EOFException();
				bos.write(chunk, 0, n);
				remaining -= n;
			}
			msg.append("\n");
			msg.append(new String(bos.toByteArray()));
			return msg.toString();
		} catch (IOException e) {
			return "No detailed information since cannot parse error information";
		}
	}

	public InputStream getInputStream() throws IOException {
		return requestWithHeaders(url, null).getInputStream();
	}

	/**
	 * Checks for the two-byte zip signature 'P','K'. If it is there, the resource is read again as
	 * a stream, the size of its first entry is taken, and this input is closed, which deletes its
	 * cache file. Otherwise position returns to 0 to undo the bytes just read.
	 */
	public RandomInputable getRandomInputable() throws IOException {
		if (read() == 'P' && read() == 'K') {
			InputStream is = getInputStream();
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					is));
			long size = (zis.getNextEntry()).getSize();
			close();
			return new RAStreamInput(zis, size, store);
		} else {
			seek(0);
			return this;
		}
	}

	protected URLConnection requestWithHeader(URL url, String header,
			String headerValue) throws IOException {
		Hashtable headers;
		headers = new Hashtable();
		headers.put(header, headerValue);
		return requestWithHeaders(url, headers);
	}

	/**
	 * Sends a GET with the given headers until the server answers something other than 202. A 202
	 * means accepted but not ready, so the connection is dropped and the request repeated after
	 * retryDelayMs. Only 200 and 206 are returned; any other code becomes a ProtocolException with
	 * the server's message.
	 */
	protected URLConnection requestWithHeaders(URL url, Hashtable headers)
			throws IOException {
		URLConnection result;
		int responseCode;

		for (;;) {
			result = openConnection(url);
			if (headers != null) {
				Enumeration en = headers.keys();
				String key;
				while (en.hasMoreElements()) {
					key = (String) en.nextElement();
					result.setRequestProperty(key, headers.get(key) + "");
				}
			}
			responseCode = getResponseCode(result);

			// Server accepted the request but is not ready yet, try again
			if (responseCode == java.net.HttpURLConnection.HTTP_ACCEPTED) {
				disconnect(result);
				try {
					// Object.wait needs this object's monitor, so it is taken here, and the
					// monitor is released while waiting. If interrupted, the 202 falls through to
					// the switch and is reported as an error.
					synchronized (this) {
						wait(this.retryDelayMs);
					}
					continue;
				} catch (InterruptedException e) {
				}
			}


			switch (responseCode) {
			case java.net.HttpURLConnection.HTTP_OK:
			case java.net.HttpURLConnection.HTTP_PARTIAL:
				return result;
			default:
				throw new java.net.ProtocolException(errorMessage(result));
			}
		}
	}

	/**
	 * When the connection is not a java.net HttpURLConnection, the status line is parsed instead:
	 * "HTTP/1.1 206 Partial Content" gives 206. Any parse failure is logged and -1 is returned.
	 */
	public static int getResponseCode(URLConnection connection)
			throws IOException {
		if (connection instanceof java.net.HttpURLConnection)
			return ((java.net.HttpURLConnection) connection).getResponseCode();

		try {
			String header = connection.getHeaderField(0);
			if (header == null)
				return -1;

			// The format is HTTP/number sequence code text
			int index = header.indexOf(' ');
			while (header.charAt(index) == ' ')
				index++;
			return Integer.parseInt(header.substring(index, index + 3));
		} catch (Throwable e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return -1;
		}
	}

	public static String getResponseMessage(URLConnection connection)
			throws IOException {
		if (connection instanceof java.net.HttpURLConnection)
			return ((java.net.HttpURLConnection) connection)
					.getResponseMessage();

		try {
			String header = connection.getHeaderField(0);
			if (header == null)
				return "Null, no message";

			// The format is HTTP/number sequence code text
			int index = header.indexOf(' ');
			while (header.charAt(index) == ' ')
				index++;
			// The same status line gives "Partial Content" here; the 4 skips the three-digit code
			// and the space after it.
			return header.substring(index + 4).trim();
		} catch (Throwable e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	public void logout() {
		this.running = false;
	}

    public void unauthorized(URLConnection urlConnection) {
        unauthorized = true;
        this.unauthorizedConnection = urlConnection;
    }
    
    /**
     * Compares by identity, so this is true only for the same connection object that was passed to
     * unauthorized.
     */
    public boolean isUnauthorized(URLConnection urlConnection) {
        return this.unauthorizedConnection == urlConnection && urlConnection != null;
    }
    
    public void authorized(URLConnection urlConnection) {
    }

    /**
     * Handshake loop, ended by logout(). Each pass waits handshakeInterval ms, and a wait of 0
     * lasts until notified. No request is sent while there is no cookie. The server may send a new
     * interval in JRS-HANDSHAKE-INTERVAL, otherwise the old one is kept. Errors are ignored so the
     * loop keeps going.
     */
    public void run() {
		while (this.running) {
			try {
				synchronized (this) {
					wait(handshakeInterval);
				}
			} catch (InterruptedException e) {
			}
			if (cookie == null) continue;
            try {
				URLConnection conn = requestWithHeader(handshakeUrl, HANDSHAKE_INTERVAL_HEADER, handshakeInterval + "");
				handshakeInterval = conn.getHeaderFieldInt(HANDSHAKE_INTERVAL_HEADER, handshakeInterval);
				disconnect(conn);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * reads b.length bytes from this input and stores them into the buffer
	 * array b. This method blocks until all the bytes have been read, end of
	 * file is detected, or an exception is thrown.
	 * 
	 * @param b
	 *            the buffer into which the data is read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final void readFully(byte b[]) throws IOException {
		readFully(b, 0, b.length);
	}

	/**
	 * reads len bytes from an input stream.This method blocks until len bytes
	 * of input data have been read, end of file is detected, or an exception
	 * is thrown.
	 * 
	 * @param b
	 *            the buffer into which the data is read.
	 * @param off
	 *            an int specifying the offset into the data.
	 * @param len
	 *            an int specifying the number of bytes to read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final void readFully(byte b[], int off, int len) throws IOException {
		int n = 0;
		int count;
		while (n < len) {
			count = read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
	}

	/**
	 * Skips n bytes.
	 * 
	 * @param n
	 *            the number of bytes to be skipped.
	 * @return the number of bytes actually skipped.
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public final synchronized int skipBytes(int n) throws IOException {
		// Only moves position and returns n as given; the next read loads the block there.
		position = position + n;
		return n;
	}

	/**
	 * reads one input byte and returns true if that byte is nonzero, false if
	 * that byte is zero. This method is suitable for reading the byte written
	 * by the writeBoolean method of interface DataOutput.
	 * 
	 * @return the boolean value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final boolean readBoolean() throws IOException {
		int ch = this.read();
		if (ch < 0)
			throw new EOFException();
		return (ch != 0);
	}

	/**
	 * reads and returns one input byte. The byte is treated as a signed value
	 * in the range -128 through 127, inclusive. This method is suitable for
	 * reading the byte written by the writeByte method of interface DataOutput.
	 * 
	 * @return the 8-bit value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final byte readByte() throws IOException {
		int ch = this.read();
		if (ch < 0)
			throw new EOFException();
		return (byte) (ch);
	}

	/**
	 * reads one input byte, zero-extends it to type int, and returns the
	 * result, which is therefore in the range 0 through 255. This method is
	 * suitable for reading the byte written by the writeByte method of
	 * interface DataOutput if the argument to writeByte was intended to be a
	 * value in the range 0 through 255.
	 * 
	 * @return the unsigned 8-bit value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final int readUnsignedByte() throws IOException {
		int ch = this.read();
		if (ch < 0)
			throw new EOFException();
		return ch;
	}

	/**
	 * reads two input bytes and returns a short value. Let a be the first byte
	 * read and b be the second byte. The value returned is: (short)((a << 8) |
	 * (b << 0)) This method is suitable for reading the bytes written by the
	 * writeShort method of interface DataOutput.
	 * 
	 * @return the 16-bit value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final short readShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		// Either read returning -1 makes the OR negative, which signals end of input.
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (short) ((ch1 << 8) + (ch2 << 0));
	}

	/**
	 * reads two input bytes and returns an int value in the range 0 through
	 * 65535. Let a be the first byte read and b be the second byte. The value
	 * returned is: (((a & 0xff) << 8) | (b & 0xff)) This method is suitable
	 * for reading the bytes written by the writeShort method of interface
	 * DataOutput if the argument to writeShort was intended to be a value in
	 * the range 0 through 65535.
	 * 
	 * @return the unsigned 16-bit value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final int readUnsignedShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (ch1 << 8) + (ch2 << 0);
	}

	/**
	 * reads two input bytes and returns a char value. Let a be the first byte
	 * read and b be the second byte. The value returned is: (char)((a << 8) |
	 * (b << 0)) This method is suitable for reading bytes written by the
	 * writeChar method of interface DataOutput.
	 * 
	 * @return the Unicode character read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final char readChar() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (char) ((ch1 << 8) + (ch2 << 0));
	}

	/**
	 * reads four input bytes and returns an int value. Let a be the first byte
	 * read, b be the second byte, c be the third byte, and d be the fourth
	 * byte. The value returned is: ((a << 24) | (b << 16) | (c << 8) | (d <<
	 * 0)) This method is suitable for reading bytes written by the writeInt
	 * method of interface DataOutput.
	 * 
	 * @return the int value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final int readInt() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	/**
	 * reads eight input bytes and returns a long value. Let a be the first
	 * byte read, b be the second byte, c be the third byte, d be the fourth
	 * byte, e be the fifth byte, f be the sixth byte, g be the seventh byte,
	 * and h be the eighth byte. The value returned is: (((long)a << 56) |
	 * ((long)b << 48) | ((long)c << 40) | ((long)d << 32) | ((long)e << 24) |
	 * ((long)f << 16) | ((long)g << 8) | ((long)h << 0)) This method is
	 * suitable for reading bytes written by the writeLong method of interface
	 * DataOutput.
	 * 
	 * @return the long value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final long readLong() throws IOException {
		// The low word is masked so its sign bit does not spread into the high 32 bits: a low int
		// of -1 adds 0xFFFFFFFF.
		return ((long) readInt() << 32) + (readInt() & 0xFFFFFFFFL);
	}

	/**
	 * reads four input bytes and returns a float value. This method calls the
	 * readInt method of interface DataInput and then converts that int to a
	 * float.
	 * 
	 * @return the float value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	/**
	 * reads eight input bytes and returns a double value. It does so by first
	 * reading eight bytes and then converting that long value to a double with
	 * the longBitsToDouble method. This method is suitable for reading bytes
	 * written by the writeDouble method of interface DataOutput.
	 * 
	 * @return the double value read.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the first byte cannot be read for any reason other than
	 *                end of file, the stream has been closed and the
	 *                underlying input stream does not support reading after
	 *                close, or another I/O error occurs.
	 */
	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Not supported.
	 */
	public final String readLine() throws IOException {
		throw new RuntimeException("Unsupported mehtod");
	}

	/**
	 * reads in a string that has been encoded using a modified UTF-8 format.
	 * the first two bytes are read as if by readUnsignedShort. This value
	 * gives the number of following bytes that are in the encoded string, not
	 * the length of the resulting string. The following bytes are then
	 * interpreted as bytes encoding characters in the UTF-8 format and are
	 * converted into characters. This method blocks until all the bytes are
	 * read, the end of the stream is detected, or an exception is thrown.
	 * 
	 * @return a Unicode string.
	 * @exception EOFException
	 *                if this stream reaches the end before reading all the
	 *                bytes.
	 * @exception IOException
	 *                the stream has been closed and the underlying input
	 *                stream does not support reading after close, or another
	 *                I/O error occurs.
	 * @exception UTFDataFormatException
	 *                if the bytes do not represent valid UTF-8 encoding of a
	 *                Unicode string.
	 * @see java.io.DataInput#readUnsignedShort
	 */
	public final String readUTF() throws IOException {
		// The static helper reads the length with readUnsignedShort and the bytes with readFully
		// on this object.
		return DataInputStream.readUTF(this);
	}


}
