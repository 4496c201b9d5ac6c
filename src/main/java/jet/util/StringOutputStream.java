/*
 * Collects written bytes into an in-memory string, each byte appended as one char without charset
 * decoding; getString reads it and empty starts over.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringOutputStream extends OutputStream
{
	StringBuffer sb = new StringBuffer();

	public void write(int i) throws IOException
	{
		sb.append((char)i);
	}

	public void write(byte [] b) throws IOException
	{
		this.write(b, 0, b.length);
	}

	public void write(byte [] b, int offset, int length) throws IOException
	{
		int endIndex = offset+length;

		for ( int i = offset; i < endIndex; i++ )
		{
			this.write(b[i]);
		}
	}

	public String getString()
	{
		return sb.toString();
	}

    public void empty()
    {
        sb = new StringBuffer();
    }

	/**
	 * Nothing is held outside sb, so there is nothing to flush.
	 */
	public void flush()
	{
		// Do nothing...
	}
}
