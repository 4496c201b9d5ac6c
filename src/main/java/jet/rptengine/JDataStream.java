package jet.rptengine;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.JRInterruptedException;

public class JDataStream extends DataStream {

	/**
	 * The same record instance is repositioned on every getSynRecord call, so a returned record
	 * changes on the next call.
	 */
	private JRecord synRecord;
	int id;
	DSObjectRecycler recycler = new DSObjectRecycler();
	JCommunicator comm;

	/**
	 * Constructor
	 */
	public JDataStream() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param communicator
	 * 		the communicator
	 * @param id
	 * 		the stream ID in the original streams vector of communicator
	 * @param initialPage
	 * 		the default initial page number
	 */
	public JDataStream(Communicator communicator, int id, int initialPage) {
		super(communicator, initialPage);
		this.id = id;
		this.comm = (JCommunicator) communicator;
		ExecuteEnv executeEnv = comm.getReportEngine(0).getStreamEngine().getExecuteEnv();
		synRecord = new jet.rptengine.SynRecord(
				dbBuffer, executeEnv);
	}

	/**
	 * close the DataStream
	 */
	public void close() {

	}

	/**
	 * clear memory
	 */
	@Override
	public void clearMem()
	{
		super.clearMem();
		if(recycler != null)
			recycler.emptyRecycler();
	}

	/**
	 * Retrieve the synchronous record
	 * 
	 * @param position
	 *            the position
	 */
	@Override
	public JRecord getSynRecord(int position) {
		synRecord.setPosition(position);
		synRecord.refresh(false);
		return synRecord;
	}

	/**
	 * A separate instance so that two positions can be held at once.
	 */
	private JRecord secondSynRecord;

	/**
	 * Retrieve a second synchronous record, created on first use.
	 *
	 * @param position the record position in dataset
	 */
	@Override
	public JRecord getSynRecord2(int position)
	{
		if(secondSynRecord == null)
		{
			ExecuteEnv executeEnv = comm.getReportEngine(0).getStreamEngine().getExecuteEnv();
			secondSynRecord = new SynRecord(dbBuffer, executeEnv);
		}
		secondSynRecord.setPosition(position);
		secondSynRecord.refresh(false);
		return secondSynRecord;
	}

	public DSObjectRecycler getRecycler()
	{
		return recycler;
	}
	
	/**
	 * Sets a unique identification
	 * 
	 * @param id
	 */
	public void setID(int id)
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		return super.toString() + '@' + id;
	}

	/**
	 * Caches the given page.
	 */
	public void addPage(DSPage newPage) {
		try {
			cachePage(newPage);
		} catch (IOException e) {
			// The failure is only logged, and the page may then be missing from the cache.
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
	}

	/**
	 * Caches a page; when the cache is full, the least recently used page
	 * is written to the temp file.
	 */
	@Override
	protected void cachePage(DSPage newPage) throws IOException {
		if (cachedPages.size() >= cacheSize) {
			int pageNum = LRU.removeLastElement();
			DSPage oldpage = (DSPage) cachedPages.remove(pageNum);
			// A page that already has a temp-file entry is dropped without being written again.
			if (getPageEntry(pageNum) == null) {
				if (bufFile == null)
					createTempFile();

				// Each evicted page is appended at the end of the file, and its offset is recorded
				// below.
				long offset = bufFile.length();
				bufFile.seek(offset);
				out.reset(bufFile.length());

				// serialize the evicted page into a growable buffer
				RandomByteArrayOutputStream rout = new RandomByteArrayOutputStream(
						oldpage.length());
				PJFDataOutput dout = new PJFDataOutput(rout);
				dout.setOutStatus(PJFDataOutput.LAYOUTSWAP);
				oldpage.write(dout);
				byte[] oldpagebuf = rout.toByteArray();
				if(isCacheZip())
					oldpagebuf = ZipToolkit.GZip(oldpagebuf);
				out.write(oldpagebuf);

				rout.close();
				pageEntries.put(pageNum, offset);
				// The stored length is the bytes actually written, which is the compressed size
				// when zipping is on.
				pageLengthes.put(pageNum, (int) (bufFile.length() - offset));

				if(comm.getCacheSection())
				{
					//reuse the page;
					recycler.dumpDSPage(oldpage);
				}
			}
		}

		{
			int pageNum = newPage.getPageNum();
			cachedPages.put(pageNum, newPage);
			// New pages go to the front of the LRU, so the last element is the least recently
			// used.
			LRU.insertElementAt(pageNum, 0);
		}
	}

	private DSPage fastPassPage;
	public DSPage getFastPassPage(int pageNum)
	{
		DSPage page = null;
		Communicator comm = getCommunicator();
		if(comm instanceof JCommunicator)
		{
			if(((JCommunicator)comm).isFastPass())
			{
				// In fast pass the page is handed over and removed from the cache, which frees a
				// slot for addFastPassPage. The caller holds the communicator's monitor and
				// notifies it afterwards.
				page = (DSPage)cachedPages.get(pageNum);
				if(page != null)
					cachedPages.remove(pageNum);
			}
		}
		this.fastPassPage = page;
		return page;
	}

	public synchronized void addFastPassPage(DSPage newPage)
	{
		if (cachedPages.size() >= cacheSize)
		{
			Communicator comm = getCommunicator();
			if(comm instanceof JCommunicator)
			{
				if(((JCommunicator)comm).isFastPass())
					// breakPage, which fills the cache, holds the communicator's monitor, so the
					// wait is on it: that releases it for a reader, whose notifyAll wakes this.
					while (cachedPages.size() >= cacheSize) {
						try {
							comm.wait();
						} catch(JRInterruptedException e)
						{
							if (JRLog.isError(2)) {
								JRLog.error(2, "get JRInterruptedException ", e);
							}
							throw e;
						} catch (Exception e) {
							if (JRLog.isError(2)) {
								JRLog.error(2, e);
							}
						}
					}
			}
		}
		{
			int pagenum = newPage.getPageNum();
			cachedPages.put(pagenum, newPage);
		}
	}
}
