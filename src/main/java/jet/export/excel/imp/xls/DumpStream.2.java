package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Big-endian byte buffer. It is filled in memory for writing, or read from a RandomAccessFile in
 * chunks.
 */
class DumpStream
{
	private byte[] buffer;
	private int pos = 0;
	private java.io.RandomAccessFile raf;
	private int count;

	DumpStream( int cap)
	{
		buffer = new byte[cap];
	}

	DumpStream( java.io.RandomAccessFile raf) throws java.io.IOException
	{
		this.raf = raf;
		long curLength = raf.length();
		// Only the first 512000 bytes are read here; ensureAvailable loads the rest on demand.
		if( curLength>512000) curLength = 512000; //cap the initial buffer size
		buffer = new byte[ (int)curLength];
		count = raf.read( buffer);
	}

	void dumpTo( java.io.RandomAccessFile raf) throws java.io.IOException
	{
		// Only the bytes up to pos are written; any capacity beyond pos is left out.
		raf.write( buffer, 0, pos);
	}

	public boolean readBoolean() throws java.io.IOException
	{
		if( pos>= count) ensureAvailable( 1);

		return (buffer[pos++] & 0xff) !=0;
	}
	void writeBoolean(boolean b)
	{
		// No ensureCapacity call here, so the caller must make sure room is left in the buffer.
		if(b)buffer[pos++] =1;
		else buffer[pos++]=0;
	}
	public void reset()
	{
		pos =0;
	}
	private void ensureCapacity( int capacity)
	{
		// Grows to exactly pos+capacity and copies only the first pos bytes.
		int totalLength = capacity + pos;
		if( buffer.length<totalLength)
		{
			byte[] nb = new byte[ totalLength];
			if( pos!=0)
				System.arraycopy( buffer, 0, nb, 0, pos);
			buffer = nb;
		}
	}
	public void writeString( String name)
	{
		int l = name.length();
		// A 4-byte length plus 2 bytes per char. "ab" needs (2+2)*2 = 8 bytes.
		ensureCapacity( (l+2)*2);
		buffer[ pos++ ] = (byte)((l >>> 24) & 0xFF);
        buffer[ pos++ ] = (byte)((l >>> 16) & 0xFF);
        buffer[ pos++ ] = (byte)((l >>>  8) & 0xFF);
        buffer[ pos++ ] = (byte)((l >>>  0) & 0xFF);

		for( int i=0;i<l;i++)
		{
			char v = name.charAt( i);
			buffer[ pos++ ] = (byte)((v >>> 8) & 0xFF);
            buffer[ pos++ ] = (byte)((v >>> 0) & 0xFF);

		}
	}

	public String readString() throws java.io.IOException
	{
		ensureAvailable( 4);

		int l = ((buffer[ pos++] & 0xff) << 24)
						+ ((buffer[ pos++] & 0xff)<<16)
						+ ((buffer[ pos++] & 0xff)<<8)
						+ ((buffer[ pos++] & 0xff) << 0);
		ensureAvailable( 2*l);

		char[] chars = new char[ l];
		for( int i=0;i<l;i++)
		{
			chars[i] = (char)(((((short) buffer[pos++]) & 0xff)<<8)
							+ (((short) buffer[pos++]) & 0xff));
		}

		return new String( chars);
	}

	private void ensureAvailable( int count) throws java.io.IOException
	{
		// Keeps the unread tail: it is moved to the front, the rest of the buffer is refilled from
		// raf after it, and pos restarts at 0.
		if( pos+count > this.count)
		{
			int lc =this.count - pos;
			byte[] la = null;
			if( lc>0 ){
				la = new byte[ lc];
				System.arraycopy( buffer, pos, la, 0, lc);
			}

			if( buffer.length<count) buffer = new byte[ count];

			//read
			int fc= buffer.length-lc;
			this.count = raf.read( buffer, lc, fc);
			if( lc!=0)
			{
				System.arraycopy( la, 0, buffer, 0, lc);
				this.count += lc;
			}

			//reset pos
			pos = 0;
		}
	}

	List readIntList() throws java.io.IOException
	{
		ensureAvailable( 4);
		// A 4-byte entry count, then two 16-bit values per entry.
		int size = ((buffer[pos ++] & 0xff) << 24)
						+ ((buffer[pos ++] & 0xff)<<16)
						+ ((buffer[pos ++] & 0xff)<<8)
						+ ((buffer[pos ++] & 0xff) << 0);

		ensureAvailable( 4*size);
		List list = new ArrayList( size);
		for( int i=0;i<size;i++)
		{
			int[] int2 = new int[ 2];
			int2[0] = ((buffer[pos ++] & 0xff)<<8) + ((buffer[pos ++] & 0xff) << 0);
			int2[1] = ((buffer[pos ++] & 0xff)<<8) + ((buffer[pos ++] & 0xff) << 0);
			list.add( int2);
		}

		return list;
	}

	public void writeIntList( List list)
	{
		int size = list.size();
		// The 4-byte count plus 4 bytes per pair.
		ensureCapacity( (size+1) *4);

		buffer[ pos++ ] = (byte)((size >>> 24) & 0xFF);
        buffer[ pos++ ] = (byte)((size >>> 16) & 0xFF);
        buffer[ pos++ ] = (byte)((size >>>  8) & 0xFF);
        buffer[ pos++ ] = (byte)((size >>>  0) & 0xFF);

		for( int i=0;i<size;i++)
		{
			int[] int2 =(int[]) list.get( i);
			// Each value is cut to 16 bits, and readIntList reads it back unsigned, so -1 returns
			// as 65535.
			short f = (short) int2[0];
			buffer[ pos++ ] = (byte)((f >>> 8) & 0xFF);
            buffer[ pos++ ] = (byte)((f >>> 0) & 0xFF);

			short f1 = (short) int2[1];
			buffer[ pos++ ] = (byte)((f1 >>> 8) & 0xFF);
            buffer[ pos++ ] = (byte)((f1 >>> 0) & 0xFF);
		}
	}


}
