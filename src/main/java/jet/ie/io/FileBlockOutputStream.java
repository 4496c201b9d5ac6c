/*
 * Writes straight through to a RandomOutputable while reporting positions relative to a base
 * offset set by reset. Seek adds the base, and getPosition and length subtract it, so callers can
 * address a block starting at the base as if it began at zero. Writes and skipBytes pass through
 * unchanged.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomAccessable;
import jet.util.RandomOutputable;

public class FileBlockOutputStream extends OutputStream implements RandomAccessable
{
	public FileBlockOutputStream(RandomOutputable cuttee)
	{
		this.target = cuttee;
	}
	
	/**
	 * Records the base and moves the target there. For example, after reset(1000), seek(20) moves
	 * the target to 1020 and getPosition then returns 20.
	 */
	public void reset(long pPos) throws IOException
	{
		begin = pPos;
		this.target.seek(pPos);
	}
	
	public void write(int b) throws IOException
	{
		this.target.write(b);
	}
	
	public void write(byte[]b)  throws IOException
	{
		this.target.write(b);
	}
	
	public void write(byte[]b,int off,int len) throws IOException
	{
		this.target.write(b,off,len);
	}
	
	public void seek(long pos) throws IOException
	{
		this.target.seek(pos+begin);
	}
	
	public long getPosition() throws IOException
	{
		return this.target.getPosition()-begin;
	}
	
	public int skipBytes(int n) throws IOException
	{
		return this.target.skipBytes(n);
	}
	
	/**
	 * This is the target's total length minus the base, not the number of bytes written since
	 * reset.
	 */
	public long length()  throws IOException
	{
		return this.target.length()-begin;
	}
	
	public void close() throws IOException
	{
		this.target.close();
		super.close();
	}
	
	private RandomOutputable target;
	long begin = 0;
}
