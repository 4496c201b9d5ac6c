/*
 * A ByteArrayInputStream that also reports its current position and its data length, and can copy
 * all of its buffered data to a file created by a DiskStore.
 */
package jet.ie.io;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JByteArrayInputStream extends ByteArrayInputStream
{
	public JByteArrayInputStream(byte[] buf)
	{
		super(buf);
	}
	
	public long getPosition() throws IOException
	{
		return pos;
	}

	public long length() throws IOException
	{
		return this.count;
	}
	
	public void saveTo(String filename,DiskStore ds) throws IOException,OutOfSpaceException
	{
		File file = ds.createFile(filename);
		FileOutputStream stream = new FileOutputStream(file);
		// Rewinds the read position to 0 as a side effect. The write then copies bytes 0 to count
		// whatever the previous position was, and the store is told of the file only after it is
		// closed.
		this.pos = 0;
		stream.write(buf,0,count);		
		stream.close();
		ds.fileUpdated(file);
	}
}
