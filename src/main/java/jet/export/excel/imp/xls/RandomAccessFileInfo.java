/*
 * Pairs an open random-access stream with the file it was opened on, so both can be passed around
 * together.
 */
package jet.export.excel.imp.xls;

import java.io.File;
import java.io.RandomAccessFile;

class RandomAccessFileInfo
{

	private RandomAccessFile stream;

	private File file;
	
	RandomAccessFileInfo(RandomAccessFile stream, File file)
	{
		this.stream = stream;
		this.file = file;
	}

	public RandomAccessFile getStream()
	{
		return stream;
	}

	public File getFile()
	{
		return file;
	}
}
