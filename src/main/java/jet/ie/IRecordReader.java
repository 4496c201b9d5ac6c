package jet.ie;

import java.io.IOException;

import com.mirevo.dataservice.relational.ITuple;

/**
 * Reads the records of a stored result set one by one.
 */
public interface IRecordReader
{
	/**
	 * Returns the number of records stored.
	 */
	public long getRecordCount();

	/**
	 * Returns the next record, or null after the last one.
	 */
	public ITuple readRecord() throws IOException;
}
