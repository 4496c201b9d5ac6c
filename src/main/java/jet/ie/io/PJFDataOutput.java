/*
 * A DataOutputStream counterpart to the reader. It writes dates, fixed-width and length-prefixed
 * strings and binaries, and scaled big decimals in layouts that PJFDataInput reads back. The
 * underlying stream must implement RandomAccessable, and seek, getPosition, skipBytes and length
 * forward to it by casting. It also carries a caller-set output status.
 */
package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.RandomAccessable;

public class PJFDataOutput extends DataOutputStream implements RandomAccessable
{
	public OutputStream getUnderlying()
	{
		return out;
	}
	
	public PJFDataOutput(OutputStream out)
	{
		super(out);
		// Checking here makes a wrong stream type fail at construction, not later with a
		// ClassCastException in seek or getPosition.
		if(!(out instanceof RandomAccessable))
		{
			throw new IllegalArgumentException("Output stream "+out+" must impelement RandomAccessable");
		}
	}
	
	public void writeUTC(long date) throws IOException
	{
		this.writeLong(date);
	}
	
	 public void writeDate(Date date) throws IOException
	 {
		 this.writeLong(date.getTime());
	 }
	 
	 /**
	  * Writes a short len, then exactly len bytes. A null value writes len spaces. Otherwise the
	  * value is scaled up by scale digits, truncated to an integer, and its two's-complement bytes
	  * are right-aligned and sign-extended with 0x00 or 0xff. For example, 12.34 with scale 2 and
	  * len 4 gives 1234, written as 00 00 04 D2. If the byte form is longer than len, arraycopy
	  * throws.
	  */
	 public void writeBigDecimal(BigDecimal bd,int scale,int len) throws IOException
	 {
		 this.writeShort(len);
		 byte[] temp = new byte[len];
		 if( bd == null )
		 {
		 	for(int i = 0; i < len; i++)temp[i] = ' ';
		 }
		 else
		 {
			 bd = bd.movePointRight(scale);
			 byte[] bi = bd.toBigInteger().toByteArray();
			 int filler = 0;
			 if( (bi[0] & 0x80) == 0x80)filler = 0xff;
		 	for(int i = 0; i < len; i++)temp[i] = (byte)filler;
		 	System.arraycopy(bi,0,temp,len - bi.length,bi.length);
		 }
		 this.write(temp);
	 }
	 
	 /**
	  * No length prefix is written, so readers need the byte count from elsewhere.
	  */
	 public void writeBigInteger(BigInteger bi) throws IOException
	 {
		 byte[] temp = bi.toByteArray();
		 this.write(temp);
	 }
	 
	 public void writeOffset(long l) throws IOException
	 {
		 this.writeLong(l);
	 }
	 
	  /**
	   * Throws if the encoded text is longer than len or 0xffff. Otherwise it writes zero padding
	   * so the field always takes 2 + len bytes, matching readFixedString.
	   */
	  public void writeFixedString(String s,String charset,int len) throws IOException
	  {
		byte[] origin = s.getBytes(charset); // no terminator
		int sl = origin.length;
		if(sl > 0xffff || sl > len)throw new IOException("too long for fixed string to write:"+s+", len:"+len+", actual:"+sl);
		this.writeShort((short)sl);
		this.write(origin,0,sl);
		for(int i = 0; i < len - sl; i++)this.write(0);
	  }
	  
	  /**
	   * Unlike writeFixedString, longer input is truncated to len bytes instead of rejected.
	   */
	  public void writeFixedBinary(byte[] bin,int len) throws IOException
	  {
		  int bl = bin.length;
		  if(bl > len)bl = len;
		  
		  this.writeShort(bl);
		  this.write(bin,0,bl);
		  for(int i = 0; i < len - bl; i++)this.writeByte(0);
	  }	  
	  
	  public void writeVariantString(String s,String charset) throws IOException
	  {
		byte[] origin = s.getBytes(charset); // no terminator
		int len = origin.length;
		this.writeInt(len);
		this.write(origin,0,len);		
	  }
	  
	  /**
	   * A 4-byte length, then the bytes, which readVariantBinary reads back.
	   */
	  public void writeVariantBinary(byte[] bin) throws IOException
	  {
		int len = bin.length;
		this.writeInt(len);
		this.write(bin,0,len);		
	  }

	public void seek(long pos) throws IOException
	{
		((RandomAccessable)out).seek(pos);
	}

	public long getPosition() throws IOException
	{
		return ((RandomAccessable)out).getPosition();
	}

	public int skipBytes(int n) throws IOException
	{
		return ((RandomAccessable)out).skipBytes(n);
	}

	public long length() throws IOException
	{
		return ((RandomAccessable)out).length();
	}
	
	//----- output status control ---------
	public static int LAYOUTSWAP = 1;
	
	/**
	 * The status starts as DEFAULT until setOutStatus changes it.
	 */
	public static final int DEFAULT = -1;
	int status = DEFAULT;
	
	public void setOutStatus(int status)
	{
		this.status = status;
	}
	
	public int getOutStatus()
	{
		return this.status;
	}
}
