/*
 * Keeps a bounded number of worksheets in memory and moves the rest to temporary files from the
 * shared Cache. Sheets are added until every slot is taken. After that, each new or reloaded sheet
 * takes a slot chosen by pickSlot, which first writes that slot's current sheet to disk. Disk
 * copies are keyed by the worksheet's hashCode in fileInfos. readSheet uses that key to find the
 * sheet again, read it back and place it in memory. clear closes and deletes every temporary file
 * and leaves the object unusable.
 */
package jet.export.excel.imp.xls;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.api.DocumentException;
import jet.export.util.Cache;

import util.RandomAccessStream;

class SheetCache implements CacheClear{

	/**
	 * In-memory slots, of which the first count are filled; addSheet may widen the array once, to
	 * at most 8.
	 */
	private Worksheet[] worksheets;
	private Cache cache;
	
	private int count = 0;
	
	/**
	 * Every sheet ever added, in order; findSheet searches it to turn a spill key back into its
	 * worksheet.
	 */
	private List sheets = new ArrayList();
	
	/**
	 * One scratch stream shared by every spill and reload; each use rewinds it to 0 first, so
	 * these calls must not overlap.
	 */
	private RandomAccessStream buffer = new RandomAccessStream();	
	/**
	 * Both tables are keyed by a worksheet's hashCode: fileInfos maps it to the sheet's open
	 * temporary file, and lengths to the size recorded at its last modified spill.
	 */
	private Hashtable fileInfos = new Hashtable(),
		lengths = new Hashtable();
	private int bookSheetCount = 0;// sheet count of current xls book,

	
	SheetCache(int cacheSize, Cache cache){
		// A requested size of 0 or 1 becomes 4 slots, while 2 or more is kept as given.
		if (cacheSize <= 1){
			cacheSize = 4;
		}
		this.worksheets = new Worksheet[cacheSize];
		this.cache = cache;
	}
	
	public void addSheet(Worksheet worksheet) throws DocumentException{
        // Free slots are filled in order; once all are taken, place makes room by moving an
        // existing sheet to disk.
        if (count < worksheets.length) {
            worksheets[count++] = worksheet;
        }
		else {
			place(worksheet);			
		}
        
        // sheets.size() is read before this sheet is appended, so the array grows to 8 only when
        // the sheets already added outnumber those counted by addOneSheetToBook; the filled slots
        // are copied across, and count keeps pointing at the first empty one.
        if (bookSheetCount < sheets.size() && worksheets.length < 8 ) {// maximum size = 8
        	// re-create worksheet array;
        	Worksheet[] tmp = new Worksheet[8];
        	System.arraycopy(worksheets, 0, tmp, 0, worksheets.length);
        	worksheets = tmp;
        }
        
		sheets.add(worksheet);
	}
	
	private int pickSlot() throws DocumentException{
		
		// The scan runs from the last filled slot down, and a local copy of count keeps the field
		// unchanged. The first free sheet found wins at once. Otherwise the oldest modify time
		// wins, and a tie keeps the higher slot, because only a strictly larger age replaces the
		// choice: ages 5, 9, 9 in slots 0 to 2 give slot 2.
		int result  = count - 1;
		long delta = 0;
		long current = System.currentTimeMillis();
		int count = this.count;
		while(--count >= 0){
			Worksheet worksheet = worksheets[count];
			if (worksheet.isFree()){
				result = count;
				break;
			}
			long diff = current - worksheet.getModifyTime();
			
			if (diff > delta){
				delta = diff;
				result = count;
			}
			
		}
		Worksheet worksheets = this.worksheets[result];
		try {
			// A sheet that is still loaded must reach disk before its slot is reused: modified
			// sheets are rewritten in full, and the rest go through spill.
			if (!worksheets.isFree()){
				if (worksheets.isModify()) spillModified(worksheets);
				else spill(worksheets);

			}
			return result;
		}
		catch(IOException ex){
			throw  new DocumentException(ex);
		}
		catch(OutOfSpaceException ex){
			throw  new DocumentException(ex);
		}	
	}

	private void spill(Worksheet worksheet) throws IOException, OutOfSpaceException{
		// The hashCode is the key that readSheet and getLength later receive as an Integer.
		Integer pk = new Integer(worksheet.hashCode());
		RandomAccessFileInfo info = (RandomAccessFileInfo)fileInfos.get(pk);
		
		// On a first spill, a temporary file is created and kept open, and the sheet is written to
		// it; the Cache is told the file changed.
		if (info == null){
			File file = cache.getNextTemporaryFile();
			RandomAccessFile stream = new RandomAccessFile(file, "rw");
			info = new RandomAccessFileInfo(stream, file);
			fileInfos.put(pk, info);

			buffer.seek(0);
			worksheet.output(stream, buffer);
			
			cache.fileUpdated(file);

		}
		else{
			/* If we already spilled the file, it can be discarded. */
			worksheet.clear();
		}
		
	}
	
	/**
	 * Unlike spill, this always rewrites from offset 0, reusing the sheet's file if it has one,
	 * and it records the sheet's length before writing so getLength can return it later.
	 */
	private void spillModified(Worksheet worksheet)
		throws IOException, DocumentException, OutOfSpaceException{
			
		Integer pk = new Integer(worksheet.hashCode());
		RandomAccessFileInfo info = (RandomAccessFileInfo)fileInfos.get(pk);
		
		if (info == null){
			File file = cache.getNextTemporaryFile();
			RandomAccessFile stream = new RandomAccessFile(file, "rw");
			info = new RandomAccessFileInfo(stream, file);
			fileInfos.put(pk, info);
		}
		RandomAccessFile stream = info.getStream();
		File file = info.getFile();
		stream.seek(0);			
		buffer.seek(0);

		/* save new sheet size. */
		Integer len = new Integer(worksheet.getLength());
		lengths.put(pk, len);
			
		worksheet.output(stream, buffer);
		
		cache.fileUpdated(file);	
	}
	
	@Override
	public void clear(){
		// After this, every field used by the other methods is null, so the object cannot be used
		// again.
		worksheets = null;
		buffer = null;

		sheets.clear();
		sheets = null;
		
		Enumeration e = fileInfos.keys();
		while(e.hasMoreElements()){
			Integer key = (Integer)e.nextElement();
			RandomAccessFileInfo info = (RandomAccessFileInfo)fileInfos.remove(key);
			// Close errors are ignored so the loop goes on to delete the file and release every
			// other entry.
			try {
				info.getStream().close();
			}
			catch(IOException ex){
				// the file is deleted below in any case
			}
			File file = info.getFile();
			cache.delete(file);
		}
		fileInfos = null;
	}
	
	public void readSheet(Integer index) throws IOException, DocumentException{
		// Removing the entry means the sheet has no disk copy any more, so a later spill creates a
		// fresh file. A key with no entry makes the cast's result null and throws
		// NullPointerException.
		RandomAccessFile stream = ((RandomAccessFileInfo)fileInfos.remove(index)).getStream();
		
		Worksheet worksheet = findSheet(index);
		
		stream.seek(0);
		buffer.seek(0);
		// The stream is read from its start with the shared buffer rewound, then closed, and the
		// reloaded sheet takes a slot through place, which may push another sheet to disk.
		worksheet.input(stream, buffer);
		stream.close();
		
		place(worksheet);
	}
	
	public int getLength(Integer key){
		// A key never recorded by spillModified yields null here and the unboxing throws
		// NullPointerException.
		return ((Integer)lengths.get(key)).intValue();
	}
	
	/**
	 * Linear search of all sheets by hashCode; null when none matches.
	 */
	private Worksheet findSheet(Integer index){
		Worksheet worksheet = null;
		
		int key = index.intValue();
		for (int i = 0 ; i < sheets.size(); ++i){
			worksheet = (Worksheet)sheets.get(i);
			if (worksheet.hashCode() == key) break;
			worksheet = null;
		}
		return worksheet;
	}
	
	private void place(Worksheet worksheet) throws DocumentException{
		worksheets[pickSlot()] = worksheet;
	}
	
	/**
	 * Pairs an open temporary stream with its file so clear can close one and delete the other.
	 */
	class RandomAccessFileInfo{
		private RandomAccessFile stream;
		private File file;

		
		RandomAccessFileInfo(RandomAccessFile stream, File file){
			this.stream = stream;
			this.file = file;
		}
		
		public RandomAccessFile getStream(){
			return stream;
		}
		
		public File getFile(){
			return file;
		}
	}


	@Override
	public void addOneSheetToBook() {
		// Raises the count that addSheet compares with the number of sheets added when it decides
		// to widen the slot array.
		bookSheetCount++;
	}

}
