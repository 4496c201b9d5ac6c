/*
 * Presents a font of known length in a RandomInputable as an InputStream. It counts the bytes
 * consumed so that available() reports the font length minus that count.
 */
package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

class FontInputStream extends InputStream {
	
	RandomInputable raf;
	int fontLen, readBytes = 0;

	public FontInputStream(RandomInputable raf_, int len){
		raf = raf_;
		fontLen = len;
	}
	
	public int available() throws IOException {
		return fontLen - readBytes;
	}

	public void close() throws IOException {
	}

	public void mark(int readlimit) {
	}

	public boolean markSupported() {
		return false;
	}

	public int read() throws IOException {
		
		int ret = raf.read();
		
		// End of stream marks the whole font as read,
		// so available() returns 0.
		
		if (ret == -1)
			readBytes = fontLen;
		else
			readBytes++;
		
		return ret;
	}

	public int read(byte[] data) throws IOException {

		int ret = raf.read(data);

		// A zero-byte read from the source is treated as end of stream and marks the whole font as
		// read.
		if (ret == 0)
			ret = -1;

		if (ret == -1)
			readBytes = fontLen;
		else
			readBytes += ret;

		return ret;
	}

	public int read(byte[] data, int offset, int len) throws IOException {

		int ret = raf.read(data, offset, len);
		
		if (ret == 0)
			ret = -1;

		if (ret == -1)
			readBytes = fontLen;
		else
			readBytes += ret;

		return ret;
	}

	public void reset() throws IOException {

		raf.seek(-readBytes);
	}

	/**
	 * The skip is counted like a read. The request is truncated to int, and -1 is returned when
	 * nothing was skipped.
	 */
	public long skip(long n) throws IOException {
		
		int ret = raf.skipBytes((int) n);

		if (ret == 0)
			ret = -1;

		if (ret == -1)
			readBytes = fontLen;
		else
			readBytes += ret;

		return ret;
	}
}
