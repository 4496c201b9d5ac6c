/*
 * Keeps report pages in a bounded in-memory cache and spills evicted pages to a temporary file, so
 * that any page can be fetched again by number. Once the cache is full, cachePage serializes the
 * last page in LRU at the end of the file, gzipped when cacheZip is set, and records its offset in
 * pageEntries and its byte count in pageLengthes; getPage and saveTo read pages back from those
 * records. update, savePageIfInDisk and sort rewrite pages that are already on disk through
 * rewritePage, which moves a page to the end of the file when it has grown. saveTo writes all
 * pages in order and returns their offsets, and clearMem drops the cache and deletes the temporary
 * file.
 */
package jet.datastream;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.ie.ZipToolkit;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.QuickSorter;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.intChain;

public class DataStream extends DSSubStream
{
	/**
	 * Most pages held in memory; the constructors that take a Communicator replace this default
	 * and size cachedPages and LRU from it.
	 */
	protected int cacheSize = 10;
	/**
	 * Page number to DSPage for pages in memory; null after the no-argument constructor and after
	 * clearMem.
	 */
	protected IntKeyHashtable cachedPages;
	/**
	 * Page numbers in cache order, most recently cached first, and cachePage evicts from the end;
	 * a hit in getPage does not reorder it.
	 */
	protected intChain LRU;
	private boolean finished;
	/**
	 * Page number to the Long offset of its serialized bytes in bufFile; a page with an entry has
	 * been written to disk at least once.
	 */
	protected IntKeyHashtable pageEntries = new IntKeyHashtable();
	/**
	 * Page number to the Integer count of bytes stored at its entry, measured after gzip when
	 * cacheZip is set.
	 */
	protected IntKeyHashtable pageLengthes = new IntKeyHashtable();
	private TempFile spareTempFile;
	private File tempFile;
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	private FileBlockInputStream in;	
	/**
	 * Must stay the same while pages are on disk, because stored bytes are ungzipped according to
	 * its current value.
	 */
	private boolean cacheZip = false;

	protected ResourceStore resourceStore = null;

	public DataStream()
	{
	}

	public DataStream(Communicator pc)
	{
		// Uses a cache of four pages.
		this(pc, 4);
	}

	public DataStream(Communicator pc, int cs)
	{
		super(pc, 0);
		cacheSize = cs;
		cachedPages = new IntKeyHashtable(cacheSize);
		LRU = new intChain(cacheSize);
	}

	/**
	 * The resource store must be set before the first eviction. An interruption is logged and
	 * rethrown; any other failure is only logged and leaves bufFile, out and in unset.
	 */
	protected void createTempFile()
	{
		try
		{
			File tempDir = getResourceStore().getDiskStore().getTempRoot();
			if(!tempDir.isDirectory()) tempDir.mkdirs();
			tempFile = getResourceStore().getDiskStore().createTempFile("datastream", null);
			
			bufFile = new RAFile(tempFile, "rw");
			out = new FileBlockOutputStream(bufFile);
			in = new FileBlockInputStream(bufFile);
		}catch(JRInterruptedException exp){
			if (JRLog.isError(2))
			{
				JRLog.error(2, exp);
			}
			throw exp;
		}catch(Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}
	}

	public boolean isInMemory(int pageno)
	{
		return cachedPages.get(pageno) != null;
	}


	/**
	 * Only a page already swapped out to disk is rewritten, in place at its entry, or at the end of
	 * the file when it has grown. A page still in memory is written when it is evicted.
	 */
	public void update(DSPage page) throws IOException
	{

		int no = page.getPageNum();
		Long ent = (Long)pageEntries.get(no);
		if(ent != null)
		{
			// Positions out at the page's entry so that rewritePage overwrites it in place when
			// the new bytes fit.
			out.reset(ent);
			RandomByteArrayOutputStream tempOut = new RandomByteArrayOutputStream(page.length());
			page.write(new PJFDataOutput(tempOut));
			byte[] content = tempOut.toByteArray();
			if (cacheZip)
			{
				content = ZipToolkit.GZip(content);
			}
			rewritePage(no, content);
			tempOut.close();
		}
	}
	
	/**
	 * Writes a swapped-out page again where out stands, or at the end of the file when it has grown
	 * past its stored length, and records its entry and length.
	 */
	private void rewritePage(int num, byte[] content) throws IOException
	{
		// Example: with 500 bytes stored, 620 new bytes are appended at the end of the file and
		// the entry moves there, while 480 bytes overwrite the old place.
		if (content.length > ((Integer)pageLengthes.get(num)).intValue())
		{
			long entry = bufFile.length();
			bufFile.seek(entry);
			out.reset(entry);
			pageEntries.put(num, entry);
		}
		out.write(content);
		// The stored length becomes the new count, so the next in-place rewrite fits only if it is
		// no longer than this.
		pageLengthes.put(num, content.length);
	}

	/**
	 * Last page fetched from a PJFCommunicator; it is kept outside the cache and fetched again
	 * only when another page number is asked for.
	 */
	private DSPage lastPage = null;
	
	/**
	 * Checks the cache, then the temp file, then, for a PJFCommunicator, the communicator. A page
	 * read from disk is cached again, which may evict another; the result is null when none of
	 * these has the page.
	 */
	public DSPage getPage(int no) throws IOException, JRStopEngineException
	{
		DSPage page = null;
		page = (DSPage)cachedPages.get(no);
		if(page == null)
		{
			Long ent = (Long)pageEntries.get(no);		

			if(ent != null)
			{
				// Locale and time zone are copied from the communicator before the page reads its
				// content.
				page = new DSPage(this, no);
				page.setLocale(communicator.getLocale());
				page.setTimeZone(communicator.getTimeZone());
								
				// bufFile is positioned at the entry and in is reset with the stored length before
				// exactly that many bytes are read.
				bufFile.seek(ent);
				int len = ((Integer)pageLengthes.get(no)).intValue();
				in.reset(len);
				byte b[] = new byte[len];
				in.read(b);
				byte[] content = b;
				if (cacheZip)
					content = ZipToolkit.UnGZip(b);
				RandomByteArrayInputStream tempIn = new RandomByteArrayInputStream(content);
				
				page.read((new PJFDataInput(tempIn)));
				tempIn.close();
			}
			else if ( communicator instanceof PJFCommunicator )
			{
				if (lastPage == null || lastPage.getPageNum() != no)
				{
					lastPage = communicator.getPage(no);
				}
					
				// Returned without going through cachePage, so it never evicts a page.
				return lastPage;
			}
			if(page != null)
			{
				cachePage(page);
			}
		}

		return page;
	}

	/**
	 * whether the engine is finished
	 * @return boolean
	 */
	public boolean isEngineFinished()
	{
		return communicator.isEngineFinished();
	}

	/**
	 * returns the paper area of the first header info.
	 * */
	public Rectangle getPageArea()
	{
		return communicator.getHeaderInfo(0).getPaperArea();
	}
    
	/**
	 * returns the printable area of the first header info.
	 * */
	public Rectangle getPrintableArea()
	{
		return communicator.getHeaderInfo(0).getPrintableArea();
	}
    
	public int ie()
	{
		return communicator.getHeaderInfo(0).getie();
	}


	public Long getPageEntry(int pageNo)
	{
		return (Long)pageEntries.get(pageNo);
	}

	/**
	 * Puts p at the front of LRU. When the cache is full, the last page in LRU leaves memory
	 * first: if it has never been written, its bytes are appended to the temp file, which is
	 * created on first use, and its entry and length are recorded; a page that already has an
	 * entry is dropped without being written again.
	 */
	protected void cachePage(DSPage p) throws IOException
	{
		if(cachedPages.size() >= cacheSize)
		{
			int no;

			no = LRU.removeLastElement();
			DSPage old = (DSPage)cachedPages.remove(no);
			Long ent = getPageEntry(no);
			if(ent == null)
			{
				if(bufFile == null) createTempFile();
				long entry = bufFile.length();
				bufFile.seek(entry);
				out.reset(bufFile.length());
				RandomByteArrayOutputStream tempOut = new RandomByteArrayOutputStream(old.length());
				old.write(new PJFDataOutput(tempOut));
				byte[] content = tempOut.toByteArray();
				if (cacheZip)
				{
					content = ZipToolkit.GZip(content);
				}
				out.write(content);


				tempOut.close();

				pageEntries.put(no, entry);
				// The length is how far the file grew, so it counts the bytes as stored, after
				// gzip.
				pageLengthes.put(no, (int)(bufFile.length() - entry));
			}

		}
		int no2 = p.getPageNum();
		cachedPages.put(no2, p);
		LRU.insertElementAt(no2, 0);
	}

	public long[] saveTo(PJFDataOutput out) throws IOException, JRStopEngineException
	{
		return saveTo(out,false);
	}
	
	/**
	 * Pages come from the cache or the temp file and are written one after another. Example:
	 * output at position 100 and pages of 40, 50 and 60 bytes give offsets 100, 140 and 190, one
	 * per page, each where that page begins.
	 */
	public long[] saveTo(PJFDataOutput out, boolean cacheGZip) throws IOException, JRStopEngineException
	{
		int pageCount = communicator.getPageNum();
		long[] offsets = new long[pageCount];
		// Guards against a report with no pages, where there is no first offset to set.
		if(offsets.length > 0)
			offsets[0] = out.getPosition();

		for(int i = 1; i <= pageCount; i++)
		{
			DSPage page = (DSPage)cachedPages.get(i);
			if(page == null)
			{
				Long ent = (Long)pageEntries.get(i);
				if(ent != null)
				{
					page = new DSPage(this, i);
					page.setLocale(communicator.getLocale());
					page.setTimeZone(communicator.getTimeZone());
					
					bufFile.seek(ent);
					int len = ((Integer)pageLengthes.get(i)).intValue();
					in.reset(len);
					byte[] b = new byte[len];
					in.read(b);
					byte[] content = b;
					if (cacheZip)
					{
						content = ZipToolkit.UnGZip(b);
					}					
					RandomByteArrayInputStream tempIn = new RandomByteArrayInputStream(content);
					
					page.read(new PJFDataInput(tempIn));					
					tempIn.close();
				}
			}
			RandomByteArrayOutputStream tempOut = new RandomByteArrayOutputStream(page.length());			
			page.write(new PJFDataOutput(tempOut));
			byte[] content = tempOut.toByteArray();		
			if (cacheGZip)
				content = ZipToolkit.GZip(content);
			out.write(content);			
			// The offset of page i+1 is stored at index i, so no entry is computed after the last
			// page.
			if(i != pageCount) offsets[i] = offsets[i - 1] + content.length;				
			tempOut.close();
		}
		return offsets;
	}

	/**
	 * Empties and drops the cache and, when a temp file was created, closes its streams and file
	 * and deletes it; IO failures are only logged.
	 */
	public void clearMem()
	{
		super.clearMem();
		if(cachedPages != null){
			cachedPages.clear();
		}
		cachedPages = null;
		LRU = null;
		if (tempFile != null)
		{
			try
			{
				if ( out != null )
				{
					out.close();
				}
				if ( in != null )
				{
					in.close();
				}				
				bufFile.close();
				tempFile.delete();
			}
			catch (IOException e)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
			}
		}
		resourceStore = null;                          
	}

	/**
	 * Gathers the run of sections around sec, possibly across pages, sorts their record indexes by
	 * basis, gives the sorted indexes back to the sections in page order and moves each record's
	 * DSDBField objects to its new section. Example: sections A, B and C holding records 7, 3 and
	 * 5, sorted ascending, get 3, 5 and 7, and A receives the fields that were in B. IO failures
	 * are logged.
	 */
	public void sort(DSSection sec, DbValue basis, boolean ascending) throws JRStopEngineException
	{
		Vector sections = new Vector (20);
		DSPage page = (DSPage)sec.getParent();
		int idx = page.getChildren().indexOf(sec);

        // sort the records from every page
		try
		{
			// The backward pass starts at sec itself; if it reaches the page start without a stop,
			// earlier pages are scanned from their last object until one stops, except with a
			// PJFCommunicator.
			if(!collectBackward(idx, page, sections))
			{
				if(!( communicator instanceof PJFCommunicator ))
				{
					int pageno = page.getPageNum();
					if(pageno != 1)
					{
						for(int i = pageno - 1;i > 0; i--)
							if(collectBackward(-1, getPage(i), sections)) break;
					}
				}
			}
			// The forward pass starts just after sec and goes on to later pages in the same way.
			if(!collectForward(idx + 1, page, sections))
			{
				int pageno = page.getPageNum();
				if(pageno != communicator.getPageNum())
				{
					if(!( communicator instanceof PJFCommunicator ))
					{
						int len = communicator.getPageNum();
						for(int i = pageno + 1;i <= len; i++)
							if(collectForward(0, getPage(i), sections)) break;
					}
				}
			}

			DbColDesc coldesc = basis.getColDesc();
			QuickSortIntVector sortKeys = null;
			// construct keys
			for (int i=0; i<sections.size(); i++)
			{
				DSSection s = (DSSection) sections.elementAt(i);
				if (sortKeys == null)
				{
					// The key vector uses a record made from the first section's depend cursor; if
					// making it fails, that is logged and null is passed on.
					JDbBufferCursor cur = s.getRecord().getDependCursor();
					JRecord rec = null;
					try{
						rec = cur.createRecord();
					}catch(DSException e){
						if (JRLog.isError(2))
						{
							JRLog.error(2, e);
						}
					}
					sortKeys = new QuickSortIntVector(20, rec, coldesc);
				}
				sortKeys.addElement(s.getRecordIndex());
			}

			int[] order = new int[1];
			order[0] = ascending ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
      		QuickSorter sorter = new QuickSorter(sortKeys, order);
			sorter.sort();

			int len = sections.size();
			// Record index to the DSDBField children of the section that held it before sorting.
			Hashtable fields = new Hashtable(len);
			for(int i = 0;i < len;i++)
			{
				DSSection s = (DSSection)sections.elementAt(i);
				Integer idxKey = new Integer(s.getRecordIndex());
				Vector fvect = new Vector(5);
				Vector subobjs = s.getChildren();
				for (int l=0; l<subobjs.size(); l++)
				{
					Object obj = subobjs.elementAt(l);
					if (obj instanceof DSDBField)
						fvect.addElement(obj);
				}
				fields.put(idxKey, fvect);
			}

			int smallestPageNo = -1;
			for(int i = 0;i < len;i++)
			{
				int idxNew = sortKeys.elementAt(i);
				DSSection s = (DSSection)sections.elementAt(i);
				s.setRecordIndex(idxNew);
				
				// get(idxNew) autoboxes to an Integer, matching the keys built from
				// getRecordIndex.
				Vector fvect = (Vector)fields.get(idxNew);

				for (int k=0; k<fvect.size(); k++)
				{
					// Each field is detached from its current parent before it joins s.
					JRVisiableResult res = (JRVisiableResult)fvect.elementAt(k);
					DSContainer cont = (DSContainer) res.getParent();
					if (cont != null)
						cont.remove(res);
					s.add(res);
				}
				
				
				DSPage p = (DSPage)s.getParent();
				if(p != null)
				{
					if(smallestPageNo == -1)
						smallestPageNo = p.getPageNum();
				}
				if(p != null)
				{
					// When the page number changes from the previous section's, a copy of that
					// page already on disk is rewritten so it holds the moved fields.
					if(smallestPageNo != p.getPageNum())
					{
						smallestPageNo = p.getPageNum();
	
						Long ent = (Long)pageEntries.get(smallestPageNo);
						if(ent != null)
						{	
							bufFile.seek(ent);
							out.reset(bufFile.getPosition());
							RandomByteArrayOutputStream tempOut = new RandomByteArrayOutputStream(p.length());
							p.write(new PJFDataOutput(tempOut));
		                    byte[] content = tempOut.toByteArray();
							if (cacheZip)
							{
								content = ZipToolkit.GZip(content);
							}
							rewritePage(smallestPageNo, content);
						}
					}
				}
			}
		}
		catch(IOException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}
	}

	/**
	 * Walks page's children from begin down to 0 and puts each type 519 object at the front of
	 * sections, which keeps them in page order. An object whose type has the 0x200 bit and is not
	 * one of 513, 514, 516, 517 or 519 stops the walk with true; reaching the start returns false
	 * so the caller goes on to the previous page.
	 */
	private boolean collectBackward(int begin, DSPage page, Vector sections)
	{
		boolean found = false;
		Vector subobjs = page.getChildren();
		Object obj = null;
		if(begin == -1)
			begin = subobjs.size() - 1;// this judge here means may not collect all sections in one round
		for(int i = begin;i >= 0; i--)
		{
			JRObjectResult res = (JRObjectResult)subobjs.elementAt(i);
			int type = res.getObjectType();

			if((type & 0x200) == 512)
			{
				if((type != 514) && (type != 517) && (type != 513) && (type != 516))
				{
					if(type == 519){
											sections.insertElementAt(res, 0);
					}else{
						return true;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Mirrors collectBackward from begin to the end, appending type 519 objects; false means the
	 * page ended without a stop.
	 */
	private boolean collectForward(int begin, DSPage page, Vector sections)
	{
		boolean found = false;
		Vector subobjs = page.getChildren();
		int len = subobjs.size();
		Object obj = null;
		if(begin == -1)
			begin = subobjs.size() - 1;// this judge here means may not collect all sections in one round
		for(int i = begin;i < len; i++)
		{
			JRObjectResult res = (JRObjectResult)subobjs.elementAt(i);
			int type = res.getObjectType();

			if((type & 0x200) == 512)
			{
				if((type != 514) && (type != 517) && (type != 513) && (type != 516))
				{
					if(type == 519)
						sections.addElement(res);//collect all sections
					else
						return true;// a non-section body object ends the run of sections
				}
			}
		}
		return found;
	}
    // sort():
    //    1. collect the record indexes from the other sections
    //    2. create a quicksortintvector
    //    3. re-order objs with QuickSorter
    //    4. reset record indexes to the sections
    //    5. remove the obj from cur sec and move it to new sec

	public void finish()
	{
		finished = true;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Rewrites the page if it has been swapped out to disk: at its disk entry, or at the end of the
	 * file when it has grown.
	 */
	public void savePageIfInDisk(int num, DSPage page)
	{
		Long ent = (Long)pageEntries.get(num);

		if(ent != null)
		{
			try
			{
				bufFile.seek(ent);
				// out is reset to the entry so that rewritePage writes in place when the page
				// still fits.
				out.reset(bufFile.getPosition());

				RandomByteArrayOutputStream tempOut = new RandomByteArrayOutputStream(page.length());
				page.write(new PJFDataOutput(tempOut));
				byte[] content = tempOut.toByteArray();
				if (cacheZip)
				{
					content = ZipToolkit.GZip(content);
				}
				rewritePage(num, content);
				tempOut.close();
			}
			catch (IOException e)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
			}
		}
	}
	
	public boolean isCacheZip()
	{
		return cacheZip;
	}
	
	public void setCacheZip(boolean cacheZip)
	{
		this.cacheZip = cacheZip;
	}	

	public ResourceStore getResourceStore()
	{
		return resourceStore;
	}

	public void setResourceStore(ResourceStore resourceStore)
	{
		this.resourceStore = resourceStore;
	}
	
}
