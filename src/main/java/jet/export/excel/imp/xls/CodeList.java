/*
 * Keeps a sequence of BUnicodeRich strings and holds fewer than 300 of them in memory. When the
 * buffer reaches 300, the strings are appended to a temporary file from the Cache and the buffer
 * is emptied. get reads the entries held in the file first, then returns buffered ones by
 * position.
 */
package jet.export.excel.imp.xls;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import jet.export.util.Cache;

class CodeList
{
	private int count=0;
	private ArrayList items=new ArrayList();
	private Cache cache;
	private RandomAccessFileInfo fileInfo;
	private DumpStream dumpStream;
	private int dumped=0;
	private boolean needsReload=true;

	public CodeList(Cache c)
	{
		this.cache=c;
	}

	public void add(BUnicodeRich rich) throws java.io.IOException, OutOfSpaceException
	{
		count++;
		items.add(rich);

		if(items.size()>=300)//Dump buffered items to the temporary file
		{
			flush();
		}
	}
//  ---------------------------------------------------------------------
	private void flush() throws java.io.IOException, OutOfSpaceException
	{
		if(fileInfo==null)
		{
			dumpStream=new DumpStream(100);

			File f=cache.getNextTemporaryFile();
			RandomAccessFile raf=new RandomAccessFile(f,"rw");
			fileInfo=new RandomAccessFileInfo(raf,f);
		}

		File f=fileInfo.getFile();
		RandomAccessFile out=fileInfo.getStream();

		int size=items.size();
		dumped+=size;
		for(int i=0;i<size;i++)
		{
			BUnicodeRich bur=(BUnicodeRich)items.get(i);
			dumpStream.reset();
			// Each entry is written as a flag, true when the item has runs, followed by its dump.
			// get uses the flag to choose BUnicodeRichExp or BUnicodeRich.
			if(bur.getCrun()==0)
			{
				dumpStream.writeBoolean(false);
			}
			else
			{
				dumpStream.writeBoolean(true);
			}


			bur.dump(dumpStream);
			dumpStream.dumpTo(out);
		}
		cache.fileUpdated(f);
		items.clear();
	}
//  ---------------------------------------------------------------------
	public void clear() throws java.io.IOException
	{
		if(items!=null)
		{
			items.clear();
			items=null;
		}

		if(fileInfo!=null)
		{
			File f=fileInfo.getFile();
			RandomAccessFile rf=fileInfo.getStream();
			rf.close();
			cache.delete(f);
			fileInfo=null;
		}
	}
//  ---------------------------------------------------------------------
	public BUnicodeRich get(int index) throws java.io.IOException
	{
		BUnicodeRich rf=null;
		// The first get rewinds the file and opens it for reading. Later calls continue from where
		// the previous read stopped.
		if(needsReload)
		{
			if(fileInfo!=null)
			{
				RandomAccessFile file=fileInfo.getStream();
				file.seek(0);
				dumpStream=new DumpStream(file);
			}
			needsReload=false;
		}

		// An index below dumped is answered with the next entry in the file, whatever its value.
		// Such entries must therefore be requested in the order 0, 1, 2 and each one only once.
		// Higher indexes come from the list in memory.
		if(index<dumped)
		{
			boolean b=dumpStream.readBoolean();
			if(b)
			{
				rf=new BUnicodeRichExp(dumpStream);
			}
			else
			{
				rf=new BUnicodeRich(dumpStream);
			}
		}
		else
		{
			rf=(BUnicodeRich)items.get(index-dumped);
		}
		return rf;
	}
//  ---------------------------------------------------------------------
	public int size()
	{
		// Counts every add, including items already moved to the file.
		return count;
	}
}
