/*
 * Exposes a bounded window of a RandomInputable as an InputStream. Reset sets the window: it sets
 * how many bytes may be read and can also move the source first. Each read, skip and available
 * call counts against that limit. Once the limit is used up, the read methods throw IOException
 * instead of returning -1.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

public class FileBlockInputStream extends InputStream
{
	public FileBlockInputStream(RandomInputable pFile)
	{
		source = pFile;
	}
	
	/**
	 * Seeks the source to pPos, then allows pLength bytes from there. The one-argument reset keeps
	 * the source wherever it currently is.
	 */
	public void reset(long pPos,int pLength) throws IOException
	{
		this.length = pLength;
		this.source.seek(pPos);
		this.cursor = 0;
	}
	
	public void reset(int pLength) throws IOException
	{
		this.length = pLength;
		this.cursor = 0;
	}

	
	public int read() throws IOException 
	{
		if(cursor < length)
		{
			int r = source.read();
			cursor++;
			return r;
		}
		else
		{
			throw new IOException("End of Stream");
		}
	}
	
	
	public int available() throws IOException
	{
		return length - cursor;
	}
	
	public long skip(long n) throws IOException
	{
		int a = available();
		if(a == 0)throw new IOException("End of Stream");
		// Skips at most the bytes left in the window; for example, with 10 left, skip(50) moves
		// only 10.
		long r = (n < a)? n : a;
		// The cursor moves by the requested count r, before the source reports how many bytes it
		// actually skipped or read.
		cursor += r;
		return source.skipBytes((int)r);
	}
	
	public int read(byte[] b) throws IOException
	{
		int a = available();
		int n = b.length;
		if(a == 0)throw new IOException("End of Stream");
		
		int r = (n < a)? n : a;
		cursor += r;
		return source.read(b,0,r);
	}
	
	public int read(byte[] b,int boff,int n) throws IOException
	{
		int a = available();
		if(a == 0)throw new IOException("End of Stream");
		
		int r = (n < a)? n : a;
		cursor += r;
		return source.read(b,boff,r);
	}
	
	private RandomInputable source;
	int length = 0;
	int cursor = 0;
}
