/*
 * Presents a forward-only InputStream as random-access input by copying its bytes lazily into a
 * cache, `impl`. The cache is a temp file from the DiskStore, or an in-memory byte array if that
 * file cannot be made. Each read, skip and forward seek first calls ensureBuffered, which appends
 * just enough bytes from the stream to the cache's end and restores the position, so the data is
 * then served from `impl`. readLine reads straight from the stream instead, and writes go straight
 * into the cache; close releases both and deletes the temp file.
 */
package jet.ie.io;

import com.mirevo.resstore.DiskStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;
import java.util.Arrays;

import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;

public class RAStreamInput implements RandomInputable{
	/**
	 * Cache of every byte pulled from `in` so far plus anything written; its length marks how much
	 * has been consumed and its position is the reader's position.
	 */
	protected RandomInputOutputable impl;
	protected InputStream in;
	File tempfile;
	/**
	 * Zero means the length is unknown: ensureBuffered then never takes its early return, and
	 * length() falls back to in.available().
	 */
	private long streamLength;
	private DiskStore store;
	
	public RAStreamInput(InputStream in, long streamLength, DiskStore store) throws IOException {
		this.in = in;
		this.streamLength = streamLength;
		this.store = store;

		try{	
			tempfile = store.createTempFile("raf", ".temp");
			impl = new RAFile(tempfile,"rw");
		} catch (Throwable e){
			impl = new RandomByteArrayInputOutput();
		}
	}

	/**
	 * The n bytes are buffered first; if the stream ends before that, ensureBuffered throws "End
	 * of file" rather than letting fewer bytes be skipped.
	 */
	public int skipBytes(int n) throws IOException {
		ensureBuffered(n);
		return impl.skipBytes(n);
	}

	public void close() throws IOException {
		try {
			in.close();
		} catch (Throwable t) {
		}
		try{
			impl.close();
		} catch (Exception e){
		} finally {
			// Runs in finally so the temp file is deleted even when closing the cache throws.
			store.delete(tempfile);
		}
	}

	public int read() throws IOException {
		ensureBuffered(1);
		return impl.read();
	}

	/**
	 * Buffers the full len first, so a stream that ends early raises "End of file" instead of
	 * returning a short count.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		ensureBuffered(len);
		return impl.read( b, off, len);
	}

	public int read(byte[] b) throws IOException {
		ensureBuffered(b.length);
		return impl.read(b);
	}

        
	public void saveTo(String destFile) throws IOException {
		impl.saveTo(destFile);
	}

	public void readFully(byte[] b) throws IOException {
		ensureBuffered(b.length);
		impl.readFully(b);
	}
        
	public void readFully(byte[] b, int off, int len) throws IOException {
		ensureBuffered(len);
		impl.readFully(b, off, len);
	}

	public boolean readBoolean() throws IOException {
		ensureBuffered(1);
		return impl.readBoolean();
	}

	public byte readByte() throws IOException {
		ensureBuffered(1);
		return impl.readByte();
	}

	public int readUnsignedByte() throws IOException {
		ensureBuffered(1);
		return impl.readUnsignedByte();
	}

	public short readShort() throws IOException {
		ensureBuffered(2);
		return impl.readShort();
	}

	public int readUnsignedShort() throws IOException {
		ensureBuffered(2);
		return impl.readUnsignedShort();
	}

	public char readChar() throws IOException {
		ensureBuffered(2);
		return impl.readChar();
	}

	public int readInt() throws IOException {
		ensureBuffered(4);
		return impl.readInt();
	}

	public long readLong() throws IOException {
		ensureBuffered(8);
		return impl.readLong();
	}

	public float readFloat() throws IOException {
		ensureBuffered(4);
		return impl.readFloat();
	}

	public double readDouble() throws IOException {
		ensureBuffered(8);
		return impl.readDouble();
	}

	/**
	 * Works on `in` directly, not on the cache, so it neither fills nor moves `impl`. A line ends
	 * at '\n', '\r' or "\r\n", and null is returned only when the stream is already at its end
	 * with no characters read.
	 */
	public String readLine() throws IOException {
		InputStream in = this.in;
		char buf[] = new char[128];
		int room = buf.length;
		int offset = 0;
		int c;
                
		loop:
		while (true) {
			switch (c = in.read()) {
			case -1:
			case '\n':
				break loop;

			case '\r':
				int c2 = in.read();
				if ((c2 != '\n') && (c2 != -1)) {
					// A '\r' followed by another character must give that character back, so `in`
					// is wrapped once in a PushbackInputStream and stored in the field, letting
					// later calls see the unread byte.
					if (!(in instanceof PushbackInputStream)) {
						in = this.in = 
							new PushbackInputStream(in);
					}
					((PushbackInputStream)in).unread(c2);
				}
				break loop;

			default:
				// `room` counts free slots; when it runs out, the array grows to offset + 128,
				// e.g. at offset 128 to 256 with room 256 - 128 - 1 = 127, because the current
				// character takes one slot.
				if (--room < 0) {
					buf = Arrays.copyOf(buf, offset + 128);
					room = buf.length - offset - 1;
				}
				buf[offset++] = (char)c;
				break;
			}
		}
		if ((c == -1) && (offset == 0)) {
			return null;
		}
		return String.copyValueOf(buf, 0, offset);
	}

	/**
	 * Decodes a two-byte length followed by 1-3 byte modified UTF-8 sequences; every byte goes
	 * through readUnsignedByte, so the cache is filled as needed. Example: C3 A9 gives ((0xC3 &
	 * 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29 = 0xE9.
	 */
	public String readUTF() throws IOException {
		int utflen = readUnsignedShort();
		char[] chararr = new char[utflen];

		int c, char2, char3;
		int count = 0;
		int chararr_count=0;

		while (count < utflen) {
			c = readUnsignedByte();
			// The high nibble picks the sequence length: 0-7 is one byte, 12-13 two, 14 three;
			// 8-11 (continuation bytes) and 15 are rejected.
			switch (c >> 4) {
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
				count++;
				chararr[chararr_count++]=(char)c;
				break;
			case 12: case 13:
				count += 2;
				// The declared length is checked before reading continuation bytes, so a sequence
				// that would run past utflen fails without consuming them.
				if (count > utflen)
					throw new UTFDataFormatException();
				char2 = readUnsignedByte();
				if ((char2 & 0xC0) != 0x80)
					throw new UTFDataFormatException();
				chararr[chararr_count++]=(char)(((c & 0x1F) << 6) |
												((char2 & 0x3F) << 0));
				break;
			case 14:
				count += 3;
				if (count > utflen)
					throw new UTFDataFormatException();
				char2 = readUnsignedByte();
				char3 = readUnsignedByte();
				if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
					throw new UTFDataFormatException();
				chararr[chararr_count++]=(char)(((c     & 0x0F) << 12) |
												((char2 & 0x3F) << 6)  |
												((char3 & 0x3F) << 0));
				break;
			default:
				throw new UTFDataFormatException();
			}
		}
		return new String(chararr, 0, chararr_count);
	}

	/**
	 * Writes go into the cache at its current position without touching `in`; writing past the
	 * cached end lengthens `impl`, so bytes pulled from the stream later are appended after the
	 * written ones.
	 */
	public void write(int b) throws IOException {
		impl.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		impl.write(b,off, len);
	}

	public void write(byte[] b) throws IOException {
		impl.write(b);
	}

	/**
	 * Only forward seeks need buffering, so the position never passes the cached length. Example:
	 * at position 40, seeking to 100 asks ensureBuffered for 60 more bytes.
	 */
	public void seek(long pos) throws IOException {
		if ( pos > impl.getPosition() )
			ensureBuffered(pos - impl.getPosition());
		impl.seek(pos);
	}

	public long getPosition() throws IOException {
		return impl.getPosition();
	}

	public long length() throws IOException {
		// While in.available() returns 0, streamLength stays 0 and the call is repeated on the
		// next length().
		if ( streamLength==0 )
			streamLength = in.available();

		return streamLength;
	}

	/**
	 * Reads from `in` only the part of the request the cache lacks past the current position.
	 * Example: cachedLen 100, position 90, moreCnt 16 gives 16 - 10 = 6 bytes read; a request
	 * already covered yields a count of 0 or less and reads nothing.
	 */
	private final void ensureBuffered(long moreCnt) throws IOException{
		long cachedLen = impl.length();
		if ( streamLength != 0 && cachedLen == streamLength )
			return;

		long originPos = impl.getPosition();
		int needReadCnt = (int)( moreCnt - (cachedLen - originPos) );

		byte[] buf = new byte[1024];
		// Seeks to the cache's end so the new bytes are appended. originPos is restored
		// afterwards, and also before the end-of-stream exception, so a failed read leaves the
		// position where it was.
		impl.seek( cachedLen );
                
		while ( needReadCnt > 0 ){
			// Pulls at most 1024 bytes per call and loops until the shortfall is covered.
			int act = in.read(buf, 0, needReadCnt > buf.length ? buf.length : needReadCnt);
			if ( act == -1 ){
				impl.seek(originPos);
				throw new IOException( "End of file" );
			}
	        
			impl.write( buf, 0, act );
			needReadCnt -= act;
		}

		impl.seek(originPos);

	}
}
