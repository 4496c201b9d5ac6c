package jet.util;

/**
 * Adjustable length character buffer. This class provides easy mechanism
 * for growing and shrinking character strings. It makes the additional assumption
 * that most character edits will require only local adjustments.
 *
 */


public class CharBuf
{
   /**
    * Main array holds the chars before gapStart and, after them,
    * the chars that follow the run kept in the aux array
    */
   private char mainArray[] = null;
   /**
    * Logical contents are mainArray[0..gapStart), then auxArray[0..auxCount), then
    * mainArray[gapStart..mainLen); size() is mainLen + auxCount. Aux is created on first insert or
    * remove, with auxLen slots.
    */
   private char auxArray[] = null;

   public static final int DEFMAINLEN = 10;
   public static final int DEFAUXLEN = 10;

   private int auxLen = DEFAUXLEN; // Length we will allocate at as necessary
   private int mainLen = 0;		// Length of data in main array

   private int auxCount = 0; // Number of chars in aux array/Length of valid data in aux array
   private int gapStart = 0; // logical position of the first char in aux array
   /**
    * Set when mainArray is the caller's array rather than a copy, so in-place edits such as
    * replace are visible to the caller.
    */
   private boolean shared = false;

   /**
    * Build a buffer.
    * @param mainInit initial length of main array
    * @param auxInit length to allocate when reallocating aux
    */

   public CharBuf(int mainInit, int auxInit)
   {
      allocate(mainInit,auxInit);
   }
 
   /**
    * Build a buffer with default initial values.
    */

   public CharBuf()
   {
      allocate(DEFMAINLEN,DEFAUXLEN);
   }
	
   /**
    * Build a buffer from a char array
    * @param initList char array to initilize buffer
    * @param start start position in initList
    * @param len length of initList
    * @param mainInit initial length of main array
    * @param auxInit length to allocate when reallocating aux
    */

   public CharBuf(char initList[],int start, int len,int mainInit,int auxInit)
   {
      // The main array is never shorter than the copied data.
      allocate(Math.max(mainInit,len),auxInit);
		
      System.arraycopy(initList,start,mainArray,0,len);
      mainLen = len;
   }

   /**
    * Build a buffer from a char array
    * @param initList char array to initilize buffer
    * @param cloneFlag if true, main array of this buffer will hold a copy
    *		of arg, if false, it will use it
    */
   CharBuf(char initList[], boolean cloneFlag,int auxLen)
   {
      if (cloneFlag)
      {
         allocate(initList.length,auxLen);
      		
         System.arraycopy(initList,0,mainArray,0,initList.length);
      }
      else	// use the array itself
      {
         shared = true;
      	 // No copy is made; mainLen equals the array length, so the first growth reallocates.
      	 mainArray = initList;
      	 this.auxLen = auxLen;
      }
   	
      mainLen = initList.length;
   }
	
   /**
    * Build a buffer from a char array
    * @param initList char array to initilize buffer
    * @param start start position in initList
    * @param len length of initList
    */

   public CharBuf(char initList[],int start,int len)
   {
      this(initList,start,len,DEFMAINLEN,DEFAUXLEN);
   }
   
   /**
    * Build a buffer from a char array
    * @param initList char array to initilize buffer
    * @param start start position in initList
    */
   
   public CharBuf(char initList[],int start)
   {
      this(initList,start,initList.length-start,DEFMAINLEN,DEFAUXLEN);
   }
   
   /**
    * Build a buffer from a char array
    * @param initList char array to initialize buffer
    */
   
   public CharBuf(char initList[])
   {
      this(initList,0,initList.length,DEFMAINLEN,DEFAUXLEN);
   }
	
   /**
    * Build a buffer from a string
    * @param initList string to init buffer
    */
   
   public CharBuf(String initList)
   {
      this(initList.toCharArray());		
   }
			
   /**
    * Get char at pos p in buffer
    * @param p position to get char
    * @return char
    */
   
   public char charAt(int p)
   {
      // Example: gapStart 2, auxCount 3; p 0-1 read main, p 2-4 read aux, p 6 reads mainArray[3].
      // Positions at or past size() are not checked here.
      if (p < gapStart) // return from main
         return mainArray[p];
      else
      if (p >= gapStart+auxCount)
         return mainArray[p-auxCount];
      else
         return auxArray[p-gapStart];
   }
	
	/**
	 * Return the size of the buffer
	 * @return Length of the buffer
	 */
	
	public int size()
	{
	   return auxCount+mainLen;
	}
	
	/**
	 * Is buffer empty?
	 */
	
	public boolean isEmpty()
	{
	   return size()==0;
	}

	/**
	 * insert a char into buffer at position p
	 * @param arg char to insert
	 * @param p position of insertion
	 */
 	
	public void insert(char arg, int p)
	{
	   if (auxArray==null)
	      auxArray = new char[auxLen];
	   
	   // Consecutive inserts right after the run go into aux without shifting main. Otherwise the
	   // run is flushed and a new one starts at p. auxLen must be at least 1.
	   if (p==gapStart+auxCount && auxCount < auxArray.length)
      {
         auxArray[auxCount]=arg;
         auxCount++;
      }
	   else
	   {
	   		flushAux();
	   		gapStart = p;
	   		auxArray[0]=arg;
	   		auxCount = 1;
	   }
	}
	
	/**
	 * convenience function to insert at 0
	 * @param arg char to insert
	 */
	
	public void insert(char arg)
	{
	   insert(arg,0);
	}
	
	/**
	 * insert a char array into buffer at postion p
	 * @param arg char array to insert
	 * @param off offset in arg to start
	 * @param pos position to insert
	 * @param count Number of chars to insert
	 */
	
	public void insert(char[] arg, int off, int pos, int count)
	{
	   // Returns before flushing, so a zero-length insert leaves the layout unchanged.
	   if (count==0)
	      return;
	      
	   // After the flush all data is in main, so pos is a plain main index.
	   flushAux();
	   
	   if (mainLen + count > mainArray.length)	// need to reallocate
	   {
	      // Grows to at least double: length 10, mainLen 8, count 5 gives 20.
	      char[] newmain = new char[Math.max(mainLen+count,2*mainArray.length)];
	      System.arraycopy(mainArray,0,newmain,0,pos);
	      System.arraycopy(arg,off,newmain,pos,count);
	      System.arraycopy(mainArray,pos,newmain,pos+count,mainLen-pos);
	      mainArray=newmain;
	   }
	   else // there is extra space in main, use it rather than copying around
	   {
	      // The tail is moved first so that the inserted chars do not overwrite it.
	      System.arraycopy(mainArray,pos,mainArray,pos+count,mainLen-pos);
	      System.arraycopy(arg,off,mainArray,pos,count);
	   }
	   mainLen+=count;	
	}
	
	/**
	 * insert a char array into buffer at position p
	 * @param arg char array to insert
	 * @param p position to insert array
	 */
	
	public void insert(char[] arg,int p)
	{
	   insert(arg,0,p,arg.length);
	}
	
	/**
	 * insert a char array into buffer at position zero
	 */
	
	public void insert(char[] arg)
	{
	   insert(arg,0,0,arg.length);
	}

	/**
	 * insert a string into the buffer
	 * @param s string to insert
	 * @param p position to insert array
	 */
	
	public void insert(String s,int p)
	{
	   char[] c = s.toCharArray();
	   insert(c,0,p,c.length);
	}
	
	/**
	 * remove a character from the buffer
	 * @param p logical position in buffer to remove
	 */
	
	public void remove(int p)
	{
	   if (auxArray==null)
	      auxArray = new char[auxLen];
	   // Fast path when p is the last char of the run, so repeated removal at p, p-1, ... only
	   // decrements auxCount. Otherwise up to auxLen chars ending at p are pulled into aux and the
	   // decrement drops p. The auxCount check stops an empty run matching p == gapStart-1.
	   if (p!=gapStart+auxCount-1||auxCount<=0)
	   {
	      flushAux();
		   moveToAux(p);
		}
		auxCount--;
	}
		
	/**
	 * Remove len chars starting at pos from the buffer
	 * @param pos position to start
	 * @param len number of chars to remove from buffer
	 */
	
	public void remove(int pos, int len)
	{
		   // pos+len == size() is allowed; a negative pos is not checked.
		   if (pos+len>size())
	   				throw new IndexOutOfBoundsException(""+(pos+len)+">"+size());
	   				
  			flushAux(); 	   				
	   		
	   // Only shifts when chars remain after the removed range.
	   if (pos < mainLen-len) // has data to move
	   		System.arraycopy(mainArray,pos+len,mainArray,pos,mainLen-pos-len);
	   
	   mainLen-=len;
	}
	
	/**
	 * append an character to the buffer after position p
	 * @param arg char to append
	 * @param p position to insert array
	 */
 	
	public void append(char arg, int p)
	{
	   		// On an empty buffer p is ignored and the char goes to 0.
	   		insert(arg,(size()==0)?0:p+1);
	}
 	
	/**
	 * append an character to the buffer at position size
	 * @param arg char to append
	 */
 	
	public void append(char arg)
	{
	   		insert(arg,size());
	}
	
	/**
	 * alias for append(char)
	 * @param arg char to append
	 */
	
	public void add(char arg)
	{
	   append(arg);
	}
	
	/**
	 * append a char array into buffer after postion pos
	 * @param arg char array to insert
	 * @param off offset in arg to start
	 * @param pos position to insert
	 * @param count Number of chars to insert
	 */
	
	public void append(char[] arg, int off, int pos, int count)
	{
		    insert(arg,off,(size()==0)?0:pos+1,count);
	}
	
	/**
	 * append a char array into buffer after position p
	 * @param arg char array to insert
	 * @param p position to append array
	 */
	
	public void append(char[] arg,int p)
	{
	   		append(arg,0,p,arg.length);
	}
	
	/**
	 * append a char array at the end of the buffer
	 */
	
	public void append(char[] arg)
	{
	   		// Appending after size()-1 places arg at the end; an empty buffer inserts at 0.
	   		append(arg,0,size()-1,arg.length);
	}

	/**
	 * append a string into the buffer after pos p
	 * @param s string to append
	 * @param p position to insert array
	 */
	
	public void append(String s,int p)
	{
	    		append(s.toCharArray(),p);
	}
	
	public void append(String s)
	{
		append(s.toCharArray());
	}
	

	/**
	 * replace a character in the buffer
	 * @param p char to put in buffer
	 * @param x logical position in buffer to replace
	 */
 	
	public void replace(char p, int x)
	{
	   // Uses the same position mapping as charAt.
	   if (x < gapStart)
		mainArray[x] = p;
	   else
	   if (x < gapStart+auxCount)
	      	auxArray[x-gapStart] = p;
	   else
	  		mainArray[x-auxCount] = p;
	   
	}
		     
	/**
	 * Get index of first occurance of a char
	 * @param c char to find
	 * @param start start pos in buffier to search
	 * @param len length to search
	 * @return index of c, -1 if not found
	 */
	
	public int indexOf(char c, int start, int len)
	{
	   // start and len are logical. The search runs over main before the gap, then the aux run,
	   // then main after the gap, and returns a logical index.
	   int pos = start;
	   int lenLeft = len;
	   int arrPos=0;
	   
	   // search before gap
	   if (pos < gapStart)
	   {
	   		int arrLen = Math.min(lenLeft,gapStart-pos);
	   		lenLeft -= arrLen;
	   	
	   		for(int i=pos;i<pos+arrLen;i++)
      	{
      		if (mainArray[i]==c)
      			return i;
      	}
	   	
	   		if (lenLeft <= 0)
	   			return -1;
	   			
	   	    pos = gapStart;
		}
	   
	   // search aux
	   if (pos < gapStart+auxCount)
	   {
	   		int arrLen = Math.min(lenLeft,gapStart+auxCount-pos);
	   		lenLeft -= arrLen;
	   	
	   		for(int i=pos-gapStart;i<pos-gapStart+arrLen;i++)
      	{
      		if (auxArray[i]==c)
      			return i+gapStart;
      	}
	   	
	   		// When lenLeft is exactly 0 the after-gap step below scans nothing.
	   		if (lenLeft < 0)
	   			return -1;
	   			
	   		// The first main index after the gap is gapStart, because main has no hole at the run.
	   		pos = gapStart;
	   }
	   else
	   	pos-=auxCount;
	   
	   // search after gap
	   int arrLen = Math.min(lenLeft,mainLen-pos);
	   
	 	for(int i=pos;i<pos+arrLen;i++)
  	   {
  		    if (mainArray[i]==c)
  			    return i+auxCount;
      }

      return -1;
	}

	/**
	 * Get index of first occurance of a char
	 * @param c char to find
	 * @return index of c, -1 if not found
	 */

	public int indexOf(char c)
	{
		return indexOf(c,0,size());
	}

	/**
	 * return the contents of the buffer as an char array
	 * @return contents of the buffer as an char array
	 */
	
	public char[] toCharArray()
	{
	   // With a run present the three segments are copied in logical order.
	   char[] retval = new char[size()];
	   
	   if (auxCount>0)
	   {
	   		System.arraycopy(mainArray,0,retval,0,gapStart);
	   		System.arraycopy(auxArray,0,retval,gapStart,auxCount);
	   		System.arraycopy(mainArray,gapStart,retval,gapStart+auxCount,mainLen-gapStart);
	   }
	   else
	   		System.arraycopy(mainArray,0,retval,0,mainLen);
	   
	   return retval;
	}
	
	/**
	 * return the contents of this buffer in a String object
	 * @return A newly constructed String containing the 
	 * 	contents of this buffer
	 */
	
	public String toString()
	{
	   return new String(getMainBuf(),0,size());
	}

	/**
	 * return the main array, guaranteed to contain the current contents
	 */
	
	public char[] getMainBuf()
	{
	   // Returns the internal array itself. It may be longer than size(), and writes to it change
	   // this buffer.
	   flushAux();
	  	return mainArray;
	}
		   
	/**
	 * get a byte array representing the contents of the buffer
	 * @return a byte array representing the contents of the buffer
	 */
	
	public byte[] toByteArray()
	{
	   // Each char keeps only its low 8 bits. With no run the first and third loops together cover
	   // all of main.
	   byte[] buf = new byte[size()];
	   
	   for(int i=0;i<gapStart && i<mainLen;i++)
	   		buf[i] = (byte)mainArray[i];
	   
	   for(int i=0;i<auxCount;i++)
	   		buf[i+gapStart] = (byte)auxArray[i];
	   		
	   for(int i=gapStart;i<mainLen;i++)
	   		buf[i+auxCount] = (byte)mainArray[i];
	   		
	   return buf;
	}
	
	/**
	 * Test if two buffers are equivalent
	 * @param o object to compare
	 * @return true if equal
	 */
	
	public boolean equals(Object o)
	{
	   // Compares logical contents only, so buffers with different gap layouts can be equal.
	   if (!(o instanceof CharBuf))
	   		return false;
	   
	   CharBuf ib = (CharBuf)o;
	   
	   if (size() != ib.size())
	   		return false;
	   for(int i=0,s=size();i<s;i++)
	   {
	   		if (charAt(i)!=ib.charAt(i))
	   			return false;
	   }
	   
	   return true;
	}
	
	/**
	 * return a clone of this buffer
	 * @return a clone of this buffer
	 */
	
	public Object clone()
	{
		// The fresh array from toCharArray is used without a second copy.
		return new CharBuf(toCharArray(),false,DEFAUXLEN);
	}
	
	/**
	 * Truncate the buffer at pos
	 * @param pos to split at
	 * @return new buffer filled from pos to size of this buffer
	 */
	
	public CharBuf split(int pos)
	{
	   // Copies chars from pos to the end into a new buffer, then truncates this one at pos.
	   CharBuf fo = new CharBuf(getMainBuf(),pos,size()-pos);
	   remove(pos,size()-pos);
	   return fo;
	}

	/**
	 * allocate initial buffers
	 */	

	private void allocate(int mi, int ai)
	{
	   // Aux is not created here.
	   mainArray = new char[mi];
	   auxLen = ai;
	}
		
	/**
	 * flush aux array into main
	 */
	
	private synchronized void flushAux()
	{
	   if (auxCount==0)				// dumping nothing is easy
	   		return;	
	   
	   if (mainArray.length - mainLen < auxCount) // need to realloc mainarray to fit stuff
	   {
	   		// Grows to max(main + aux lengths, double main): 10 and 10 give 20.
	   		char newMain[] = new char[Math.max(mainArray.length+auxArray.length,2*mainArray.length)];
	   		System.arraycopy(mainArray,0,newMain,0,gapStart);
	   		System.arraycopy(auxArray,0,newMain,gapStart,auxCount);
	   		System.arraycopy(mainArray,gapStart,newMain,gapStart+auxCount,mainLen-gapStart);
	   		mainArray = newMain;	
	   }
	   else
	   {
	   		// The tail is shifted right before the run is copied in, or the run would overwrite
	   		// it.
	   		System.arraycopy(mainArray,gapStart,mainArray,gapStart+auxCount,mainLen-gapStart);	
	  		System.arraycopy(auxArray,0,mainArray,gapStart,auxCount);
	  	}
	  	
		mainLen+=auxCount;
		auxCount = 0;	
	}

	/**
	 * move the chars ending at p from main into aux
	 */

	private synchronized void moveToAux(int p)
	{
	   if (auxArray==null)
	      auxArray = new char[auxLen];
	   	
	   // Takes up to auxLen chars ending at p: with auxLen 10, p 3 gives auxCount 4 and gapStart
	   // 0; p 25 gives 10 and 16. The hole left in main is then closed.
	   auxCount = Math.min(auxLen,p+1);
	   gapStart = p - auxCount+1;

	   mainLen -= auxCount;
	   
	   System.arraycopy(mainArray,gapStart,auxArray,0,auxCount);
	   System.arraycopy(mainArray,gapStart+auxCount,mainArray,gapStart,mainLen-gapStart);
	}

	static char uselessChar = '*';

	/**
	 * Does nothing.
	 */
	
	private void reserve(char[] clone, int cap, int set)
	{

	}	
}
