/*
 * A DataInputStream that adds readers for dates, length-prefixed and fixed-width strings,
 * variable-length binaries and big numbers. It also holds a packed version number, major in the
 * high 16 bits and minor in the low 16.
 */
package jet.ie.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.VersionControlable;

public class PJFDataInput extends DataInputStream implements VersionControlable
{
	public PJFDataInput(InputStream in)
	{
		super(in);
	}
	
	public long readUTC() throws IOException
	{
		return this.readLong();
	}
	
	public Date readDate() throws IOException
	{
		long utc = this.readLong();
		Date date = new Date();
		date.setTime(utc);
		return date;
	}
	
	/**
	 * Reads a 2-byte length, then that many two's-complement bytes of the unscaled value. The
	 * scale comes from the caller, not the stream. For example, bytes 04 D2 with scale 2 give
	 * 1234, which becomes 12.34.
	 */
	public BigDecimal readBigDecimal(int scale) throws IOException
	{
		int len = this.readShort();
		if(len < 0)throw new IOException("bad data in readBigDecimal:"+len);
		byte[] temp = new byte[len];
		this.readFully(temp,0,len);		
		BigInteger  i = new BigInteger(temp);
		return new BigDecimal(i,scale); 
	}
	
	/**
	 * The length is not read from the stream, so the caller must know how many bytes the value
	 * takes.
	 */
	public BigInteger readBigInteger(int len) throws IOException
	{
		if(len < 0)throw new IOException("bad data in readBigInteger:"+len);
		byte[] temp = new byte[len];
		this.readFully(temp,0,len);
		return new BigInteger(temp);
	}
	
	public long readOffset() throws IOException
	{
		return this.readLong();
	}
	
	/**
	 * The field always takes 2 + len bytes: a short actual length alen, then alen text bytes, then
	 * len - alen padding bytes that are skipped. This leaves the stream just past the field.
	 * Negative lengths, or lengths above len, are rejected.
	 */
	public String readFixedString(int len,String charset) throws IOException
	{
		int alen = this.readShort();
		if(alen > len)throw new IOException("bad data in readFixedString:"+alen+">"+len);
		if(alen < 0)throw new IOException("bad data in readFixedString:"+alen);
		byte[] temp = new byte[alen];
		this.readFully(temp,0,alen);
		String s = new String(temp,charset);
		this.skipBytes(len - alen);
		return s;
	}
	
	public String readVariantString(String charset) throws IOException
	{
		// A 4-byte length followed by that many bytes, with no padding.
		int len = this.readInt();
		byte[] temp = readLengthBytes(len);
		return new String(temp,charset);
	}
	
	public byte[] readVariantBinary() throws IOException
	{
		int len = this.readInt();
		return readLengthBytes(len);
	}
	
	private static final int CHUNK_SIZE = 8192;
	
	/**
	 * Lengths up to CHUNK_SIZE get one exact array. Larger lengths are read 8192 bytes at a time
	 * into a growing buffer, so memory grows only as bytes arrive. A length larger than the data
	 * left ends in EOFException from readFully before len bytes are ever allocated.
	 */
	private byte[] readLengthBytes(int len) throws IOException
	{
		if(len < 0)throw new IOException("bad data length:"+len);
		if(len <= CHUNK_SIZE)
		{
			byte[] temp = new byte[len];
			this.readFully(temp,0,len);
			return temp;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(CHUNK_SIZE);
		byte[] chunk = new byte[CHUNK_SIZE];
		int remaining = len;
		while(remaining > 0)
		{
			int n = Math.min(remaining,CHUNK_SIZE);
			this.readFully(chunk,0,n);
			bos.write(chunk,0,n);
			remaining -= n;
		}
		return bos.toByteArray();
	}
	
	//-- version control
	int version = 0;
	public void setVersion(int ver)
	{
		this.version = ver;
	}
	
	public int getMajorVersion()
	{
		// For example, version 0x00010003 gives major 1 here and minor 3 below.
		return version >> 16;
	}
	
	public int getMinorVersion()
	{
		return version & 0xffff;
	}
	
	public int getVersion()
	{
		return version;
	}

}
