/*
 * An abstract random-access DataInput reader that caches data from a subclass-supplied source in a
 * temporary RandomAccessFile. Data is loaded in blocks of bufSize into buf, and readyOff and
 * readyLen describe the block now held. Reads call append when pos falls outside that block.
 * Append reloads the block from the temp file if cacheTable lists it, or else asks the subclass
 * through getDataFromInputStream, and subclasses record new ranges with addData. The abstract
 * length() must set the length field, because append and read use that field. Shared state is
 * guarded by synchronized methods.
 */
package jet.ie.io;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.util.IntVector;
import jet.util.RandomInputable;

public abstract class RACacheInput implements RandomInputable
{
	/**
	 * A readyLen of -1 means no block is loaded yet, and a length of -1 means the length is
	 * unknown until length() is first called.
	 */
	public RACacheInput(DiskStore pDisk,int bufsize) throws IOException,OutOfSpaceException
	{
		this.diskStore = pDisk;
	    this.bufSize = bufsize;
	    cacheName = pDisk.createTempFile("raf",".temp");
	    cache = new RandomAccessFile(cacheName,"rw");
	    buf = new byte[bufsize];
	    cacheTable = new IntVector(2);
	    readyOff = 0; readyLen = -1;
	    pos = 0;
	    length = -1;
	}
	
	/**
	 * Closes the temp file and deletes it from the disk store.
	 */
	public synchronized void close() throws IOException
	{
		if( cache != null )
		{
  			cache.close();
  			diskStore.delete(cacheName);
  		}
	}
	
	public void finalize()
	{
  		try
  		{
  			close();
  		}
  		catch (IOException e)
  		{
  		}
	}
	
	public synchronized int read() throws IOException
	{
  		// Loads the block holding pos when pos lies outside the current block.
  		if( pos < readyOff || pos >= readyOff + readyLen )
	   		append(pos);

  		if( pos >= length )
  		{
    		System.err.println("pos >= length:"+pos+","+length);
    		return -1;
  		}

  		int x;
  		// With a temp file, buf holds one block starting at readyOff. Without one, buf holds all
  		// the data from offset 0, so pos indexes it directly.
  		if( cache != null )
  			x = buf[pos - readyOff] & 0xff;
  		else // only contains 1 block
    		x = buf[pos] & 0xff;
    
  		pos++;
  		return x;
	}

	public synchronized int read(byte[] b,int offset,int maxlen) throws IOException
	{
  		if( pos < readyOff || pos >= readyOff + readyLen )
   			append(pos);
  		if( pos >= readyOff + readyLen )
  			return -1;

  		int l,start,total;

  		// Copies what the current block holds, then loads the next one. The loop stops when maxlen
  		// is reached or no bytes remain. -1 is returned only when no bytes remain at pos.
  		for(total=0; ;)
  		{
   			start = pos - readyOff;
   			// For example, with bufSize 1024, pos 1000 and maxlen 100: the first pass copies 24
   			// bytes and append loads block 1024, then the second pass copies 76 bytes. The next
   			// pass gets l = 0 and stops.
   			l = Math.min(maxlen-total,readyLen-start);
   			if( l <= 0 )
    			break;
   			if( cache != null )
    			System.arraycopy(buf,start,b,offset+total,l);
   			else
    			System.arraycopy(buf,pos,b,offset+total,l);

   			total += l; pos += l;
	
	   		append(pos);
  		}

 		return total;
	}
	
	public synchronized int read(byte[] b) throws IOException
	{
  		return read(b,0,b.length);
  	}
	
	public synchronized void saveTo(String pFilename) throws IOException
	{ 
		try{
		File savef = diskStore.createFile(pFilename);
		
		RandomAccessFile fout = new RandomAccessFile(savef,"rw");
		// loadAll forces every block into the temp file first, so the file can be copied
		// sequentially from offset 0.
		loadAll(); 
		if(cache == null)
		{
			fout.write(buf,0,buf.length);
		}
		else
		{
			byte[] tempBuf = new byte[DEFBUFSIZE];
			cache.seek(0);
			int totalread = 0,actuallybytes;
			
			while((actuallybytes = cache.read(tempBuf,0,DEFBUFSIZE)) > 0)
			{
				fout.write(tempBuf,0,actuallybytes);
			}
		}
		fout.close();
		diskStore.fileUpdated(savef);
		}catch(OutOfSpaceException ose){throw new IOException(ose);}
	}
	
	public synchronized void seek(long pos) throws IOException
	{
		// Only moves pos, and loading waits for the next read. The cast limits positions to the
		// int range.
		this.pos = (int)pos;
	}
	
	 public synchronized long getPosition() throws IOException
	 {
		 return this.pos;
	 }
	 
	 public abstract long length() throws IOException;
	 
	private void loadAll() throws IOException
    {
    	// Ensures the length field is set.
    	if( length < 0 )length();
		
		if(length == 0)return;
		
		append(0);
		
		// Loading continues just past the end of the first cached range. Because append rounds
		// down to a block start, end + 1 selects the block beginning at end when end is a multiple
		// of bufSize, and addData then merges it into the first range.
		while(((Integer)cacheTable.elementAt(1)).intValue() < length)
			append( ((Integer)cacheTable.elementAt(1)).intValue()+1);
		// should read all
    }
    
    private void append(int pos) throws IOException
    {
    	if( length < 0 )length();
    	
    	// Rounds down to the block start; for example, bufSize 1024 and pos 2500 give 2048.
    	int tempoff = (pos/bufSize)*bufSize;
	    if( readyOff == tempoff && readyLen >= 0 )
	   		return;

  		readyOff = tempoff;

  		if( length == 0 )
  		{
    		readyLen = 0;
    		return;
  		}

  		if (isCached(readyOff))
  		{
    		// The last block may be short; for example, length 2100 and readyOff 2048 give
    		// readyLen 52.
    		readyLen = Math.min(bufSize,length-readyOff);
    
    		if (readyLen < 0)
		      readyLen = 0;

    		if( cache != null )
    		{
      			cache.seek(readyOff);
        			
      			// A short read from the temp file means the table and the file disagree.
      			if( readyLen > cache.read(buf,0,readyLen) )
        				throw new IOException("Bad cache file");
    		}
    		return;
  		}
  				
 		// The subclass must fill buf and report the range through addData.
 		getDataFromInputStream(Math.min(bufSize,length-readyOff));
    	
    	return;
    }
    
    //=== sub class should implement ====
     protected abstract void getDataFromInputStream(int len) throws IOException;

  	// cacheTable holds pairs of [begin, end) offsets of the cached ranges
  	protected final void addData(int start,int len) throws IOException
  	{
    	// The table is sorted pairs, each a start and an exclusive end. The new range is start to
    	// start + len, with realpos1 as its last byte. The scan finds the first pair containing
    	// start, or the insertion point before the first pair that starts after the new range
    	// ends. For example, table [0,1024) with addData(1024,1024) matches the first pair,
    	// because its end 1024 is at least 1024, and becomes [0,2048).
    	int realpos0 = start, realpos1 = start+len-1;
    	int size = cacheTable.size();
    	int pos0 = realpos0, pos1 = -1;
    	boolean newblock = true;

    	// find the range containing the new block, or the place to insert it
    	int ptr2;
    	for(ptr2=0; ptr2 < size; ptr2 += 2)
    	{
      		if (cacheTable.elementAt(ptr2) <= realpos0 &&
	    	cacheTable.elementAt(ptr2+1) >= realpos0)
      		{
        		newblock = false;
        		pos0 = cacheTable.elementAt(ptr2);
        		pos1 = cacheTable.elementAt(ptr2+1);
        		break;
      		}
      
      		if (realpos1 < cacheTable.elementAt(ptr2))
		  		break;
    	}

    	if (newblock)
    	{
    		cacheTable.insertElementAt(realpos0,ptr2);
    		cacheTable.insertElementAt(realpos1+1,ptr2+1); // insert our block
    		size += 2;
    	}

  	/* merge with the following blocks */

    	for(int ptr1 = ptr2+2; ptr1 < size && realpos1+1 >= cacheTable.elementAt(ptr2+2); ptr1 += 2, ptr1 += 2)
    	{
    		pos1 = cacheTable.elementAt(ptr2+3);
    		cacheTable.removeElementAt(ptr2+3);
    		cacheTable.removeElementAt(ptr2+2);
    	}

    	// Final bounds are the union: the smaller start and the larger exclusive end.
    	cacheTable.setElementAt(Math.min(realpos0,pos0),ptr2);
    	cacheTable.setElementAt(Math.max(realpos1+1,pos1),ptr2+1);
  	}
  	
  	/**
  	 * True when pos lies in any pair's half-open range.
  	 */
  	private boolean isCached(int pos) throws IOException
  	{  	   
    	for(int i = 0; i < cacheTable.size(); i += 2)
    	{
      		if( pos >= ((Integer)cacheTable.elementAt(i)).intValue() &&
	  		pos < ((Integer)cacheTable.elementAt(i+1)).intValue() )
      		{
				return true;
      		}
    	}
    	return false;
  	}
  	
  	/**
  	 * The block now in buf; a readyLen of -1 means none is loaded.
  	 */
  	protected int readyOff = 0, readyLen = -1;
	public final void readFully(byte[] b) throws IOException
	{
  		readFully(b,0,b.length);
	}

	/**
	 * Keeps calling read until len bytes arrive, and throws EOFException when read reports no
	 * bytes left.
	 */
	public final void readFully(byte[] b,int off,int len) throws IOException
	{
  		int l,total;

  		for(total=0; total < len; total += l)
  		{
    		l = read(b,off+total,len-total);
    		if( l < 0 )throw new EOFException();
  		}
	}

	/**
	 * Only moves pos, with no bounds check, so it returns n even past the end.
	 */
	public final synchronized int skipBytes(int n) throws IOException
	{
		pos += n;
		return n;
	}

	public final boolean readBoolean() throws IOException
	{
  		int l = read();
  		if( l < 0 )throw new EOFException();
  		return l != 0;
	}

	public final byte readByte() throws IOException
	{
  		int l = read();
  		if( l < 0 )throw new EOFException();
  		return (byte)l;
	}

	public final int readUnsignedByte() throws IOException
	{
  		int l = read();
  		if( l < 0 )throw new EOFException();
  		return l;
	}

	public final short readShort() throws IOException
	{
  		int l1 = read();
  		int l2 = read();

  		// Any -1 from read makes the OR negative, so one test catches end of data in either byte.
  		if( (l1|l2) < 0 )throw new EOFException();

  		return (short)((l1<<8)+(l2<<0));
	}

	public final int readUnsignedShort() throws IOException
	{
  		int l1 = read();
  		int l2 = read();

  		if( (l1|l2) < 0 )throw new EOFException();
  		return (l1<<8)+(l2<<0);
	}

	public final char readChar() throws IOException
	{
  		int l1 = read();
  		int l2 = read();

  		if( (l1|l2) < 0 )throw new EOFException();
  		return (char)((l1<<8)+(l2<<0));
	}

	public final int readInt() throws IOException
	{
  		int l1 = read();
  		int l2 = read();
  		int l3 = read();
  		int l4 = read();

  		if( (l1|l2|l3|l4) < 0 )throw new EOFException();
  		return (l1<<24)+(l2<<16)+(l3<<8)+(l4<<0);
	}

	public final long readLong() throws IOException
	{
		// The low int is masked so its sign does not extend into the high half; for example, a low
		// value of -1 adds 0xffffffff.
		return ((long)readInt()<<32)+(readInt()&0xffffffffL);
	}

	public final float readFloat() throws IOException
	{
  		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException
	{
  		return Double.longBitsToDouble(readLong());
	}
	
	public final String readLine() throws IOException
	{
		 throw new RuntimeException("Unsupported mehtod");
	}
	
	public final String readUTF() throws IOException
	{
		// Reads the 2-byte length and modified UTF-8 bytes through this object's own read methods,
		// so it follows pos and the block cache.
		return DataInputStream.readUTF(this);
	}
	
// instance fields
  protected int pos; /* current position in file	 */
  protected byte[] buf; /* current buffer being processed */
  protected int bufSize;
  /**
   * Set by length(); -1 means not yet known.
   */
  protected int length = -1;
  protected File cacheName;
  /**
   * Holds cached bytes at their own offsets. read treats null as meaning buf holds all the data.
   */
  protected RandomAccessFile cache;
  /**
   * Sorted pairs of start and exclusive end offsets already written to the temp file.
   */
  protected IntVector cacheTable; /* cache info */
  
  protected static final int DEFBUFSIZE = 40*1024;

  protected static final int MAJORVER = 1;
  protected static final int MINORVER = 3;
  

  protected int retryInterval = 200;
  
  protected DiskStore diskStore;
  

}
