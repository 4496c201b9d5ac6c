/*
 * An output stream that discards every byte written to it.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

public class NullStream extends OutputStream
{
	public void write(int b) throws IOException
	{
	}
}
