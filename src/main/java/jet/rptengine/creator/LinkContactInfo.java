package jet.rptengine.creator;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Remembers which record a link was last triggered for, so that isSameData can detect a repeat.
 */
public class LinkContactInfo {

	/**
	 * true if it is from linkreport
	 */
	private boolean linkReport = false;

	/**
	 * the cursor that used for compare
	 */
	private int[] dependCursor;

	/**
	 * the cursor offset.
	 */
	private int linkRptIdx;

	/**
	 * link path index.
	 */
	private int noRptLinkIdx;

	/**
	 * record.
	 */
	private JRecord record;

	/**
	 * cursor
	 */
	private JDbBufferCursor cursor;
	
	/**
	 * record id
	 */
	private int recordIdx;
	
	/**
	 * construction
	 * @param record
	 * @param dependCursor
	 * @param linkRptIdx
	 */
	public LinkContactInfo(JRecord record, int[] dependCursor, int linkRptIdx) {
		// Only this constructor marks the info as coming from a link report.
		this.linkReport = true;
		this.dependCursor = dependCursor;
		this.linkRptIdx = linkRptIdx;
		this.record = record;
		
		// The cursor and index are captured only for a non-null record.
		if (null != record)
		{
			cursor = record.getDependCursor();
			this.recordIdx = record.getRecordIndex();
		}
	}
	
	/**
	 * construction.
	 * @param record
	 * @param noRptLinkIdx
	 */
	public LinkContactInfo(JRecord record, int noRptLinkIdx) {
		this.noRptLinkIdx = noRptLinkIdx;	
		this.record = record;
		
		if (null != record)
		{
		    cursor = record.getDependCursor();
		    this.recordIdx = record.getRecordIndex();
		}
	}
	
	/**
	 * return true if it is link report
	 * @return
	 */
	public boolean isLinkReport()
	{
		return linkReport;
	}
	
	/**
	 * return link report cursor
	 * @return
	 */
	public int[] getLinkRptComparerIdx()
	{
		return dependCursor;
	}
	
	/**
	 * @return the link report cursor.
	 */
	public int getLinkRptIdx()
	{
		return linkRptIdx;
	}
	
	/**
	 * @return no link report link index.
	 */
	public int getNoRptLinkinfoIdx()
	{
		return noRptLinkIdx;
	}
	
	/**
	 * @param record
	 * @return true if the record is not different.
	 */
	public boolean isSameData(JRecord record)
	{
		if (null == record)
		{
			return false;
		}
		
		// not empty record.
		if (null != cursor)
		{
			// cursor and record index
			return cursor == record.getDependCursor() && 
				recordIdx == record.getRecordIndex();
		}
		else
		{
			// Without a captured cursor, only the very same record object matches.
			return this.record == record;
		}
	}
	
}
