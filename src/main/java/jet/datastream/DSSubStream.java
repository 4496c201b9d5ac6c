/*
 * Record source for one sub-report index. The constructor fetches that index's buffer cursor and
 * record model from the Communicator and creates two records on the cursor: one for getRecord and
 * one for getCalculateRecord. Each getter reuses its single record, moving it to the requested
 * index and refreshing it, so a returned record only holds its row until the next call of the same
 * getter. Templates and header info are also looked up by this sub index.
 */
package jet.datastream;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;

public class DSSubStream implements DSDataStreamable
{
	protected JRecordModel recordModel;
	protected JRecord record;
	protected JRecord calculateRecord;
	protected JDbBufferCursor dbBuffer;
	protected Communicator communicator;
	protected int subIdx;
	
	/**
	 * Captured when the stream is constructed.
	 */
	private Date printDate = new Date();
	/**
	 * True only when the communicator's NLS manager reports self-defined mappings, and it decides
	 * what getNlsManager returns.
	 */
	private boolean createRecord = false;

	public DSSubStream()
	{

	}

	public DSSubStream(Communicator communicator, int subIdx)
	{
		this.communicator = communicator;
		this.subIdx = subIdx;
		dbBuffer = communicator.getDbBuffer(subIdx);
		recordModel = dbBuffer.getRecordModel();
		if(communicator.getFieldNLSManager() != null)
		{
		    createRecord = communicator.getFieldNLSManager().isContainSelfDefinedMapping();
		}
		// Interruption is logged and rethrown. Any other failure is only logged and leaves the
		// records null.
		try
		{
		    record = dbBuffer.createRecord();
		    calculateRecord = dbBuffer.createRecord();
		}
		catch(JRInterruptedException e)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2,e);
			}
			throw e;
		}
		catch( Exception e )
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2,e);
			}
		}
	}

	public Date getPrintDate()
	{
		return printDate;
	}

	/**
	 * @param index record index
	 * @return the calculate record moved to the index
	 */
	public JRecord getCalculateRecord(int index)
	{
		calculateRecord.setRecordIndex(index);
		calculateRecord.refresh( false );
		return calculateRecord;
	}

	/**
	 * @param i record index
	 * @return the record moved to the index
	 */
	public JRecord getRecord( int i )
	{
		record.setRecordIndex(i);
		record.refresh(false);//need to refresh whether record.isEmpty() or not.
		return record;
	}

	public Record getLastRecord()
	{
		// Moves the shared record to the buffer's current end index.
		return getRecord(dbBuffer.getCurrentEnd());
	}

	public JRecord getSynRecord(int i)
	{
		return getRecord(i);
	}
	public JRecord getSynRecord2(int i)
	{
		return getRecord(i);
	}

	public DSTemplatible getTemplate(short idx)
	{
		return (DSTemplatible)(communicator.getTemplates(subIdx).get(idx));
	}

	public Communicator getCommunicator()
	{
	    return communicator;
	}

    public ReportHeaderInfo getHeaderInfo()
    {
        return communicator.getHeaderInfo(subIdx);
    }

	public int getSubIndex()
	{
		return subIdx;
	}

	/**
	 * Returns -1 unless obj names a linked communicator and that communicator finds the page.
	 * Otherwise it returns an absolute page number: the page counts of all linked communicators
	 * before the target, plus the found page. For example, 5 and 3 earlier pages with pageNum 2
	 * gives 10.
	 */
	public static int getLinkPage(JRObjectResult obj,Communicator comm) throws JRStopEngineException
	{

		int page = -1;
		
		int order=obj.getLinkComm();
		
		int pageNum=-1;
		
		if(order!=-1)
		{
		    pageNum=comm.getLinkedComm(order).getLinkedPage(obj.getLinkCondition());
		}
		
		if(order != -1 && pageNum!= -1)
		{
			Communicator objComm = comm.getLinkedComm(order);
			Communicator curComm = null;
			int baseNum = 0;
			// sum the pages of all linked communicators before the target one
			for(int i = 0;;i++)
			{
				curComm = comm.getLinkedComm(i);
				if(curComm == objComm)
				{
					break;
				}
				else
				{
					baseNum += curComm.getPageNum();
				}
			}
			page = baseNum + pageNum;
		}
		
		return page;
	}

	public void clearMem()
	{
		recordModel = null;
		record = null;
		dbBuffer = null;
		communicator = null;
	}

	public JRecord getSRecord()
	{
		return record;
	}
	
	public JRecord getSCRecord()
	{
		return calculateRecord;
	}
	

	public JFieldValueNLSManager getNlsManager()
	{
	    // Returns null unless self-defined mappings were detected at construction.
	    if(createRecord)
	    {
	        return communicator.getFieldNLSManager();
	    }
	    
	    return null;
	}
    public void setResourceStore(ResourceStore resourceStore){
        
    }
    
    public ResourceStore getResourceStore(){
	    return null;
	}
}
