/*
 * A random-access DataInputStream over an in-memory byte array. Seek rewinds to offset 0 and skips
 * forward, position and length come from the wrapped JByteArrayInputStream, and saveTo writes the
 * whole array through the DiskStore.
 */
package jet.ie.io;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.DataInputStream;
import java.io.IOException;

import jet.util.RandomInputable;

public class RAByteArrayInputStream extends DataInputStream implements RandomInputable
{
	public RAByteArrayInputStream(byte[] buffer,DiskStore pDs)
	{
		super(new JByteArrayInputStream(buffer));
		// Marking at the start makes every reset in seek return to offset 0, so seek positions are
		// absolute.
		in.mark(0);
		this.store = pDs;
	}
	
	public void seek(long pos)  throws IOException 
	{
		in.reset();
		in.skip(pos);
	}

	public long getPosition() throws IOException
	{
		return ((JByteArrayInputStream)in).getPosition();
	}

	public long length() throws IOException
	{
		return	((JByteArrayInputStream)in).length();	
	}
	
	public void saveTo(String filename) throws IOException
	{
		try{
		((JByteArrayInputStream)in).saveTo(filename,store);	
		}catch(OutOfSpaceException ose){throw new IOException(ose);}
	}

	private DiskStore store;
}
