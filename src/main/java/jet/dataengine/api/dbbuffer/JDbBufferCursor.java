package jet.dataengine.api.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * Cursor over a buffer. Besides real records it has two side positions, before the first and after
 * the last record.
 */
public interface JDbBufferCursor {

	public final static int UNKNOWN =1;
	 
	public final static int NORECORD =2;
	 
	public final static int HAVERECORD =3;

	int size( ) throws DSException;



	/**
	 * Move cursor to previous record, return true if records before current
	 * exist
	 */
	boolean previous( ) throws DSException;

	/**
	 * Move cursor to next record, return true if records after current exist
	 */
	boolean next( ) throws DSException;

	/**
	 * Move cursor to the side before first valid record
	 */
	void beforeFirst( ) throws DSException;

	/**
	 * Check if the cursor is in the side before first
	 */
	boolean isBeforeFirst( ) throws DSException;

	/**
	 * Move cursor to the side after last valid record
	 */
	void afterLast( ) throws DSException;

	/**
	 * Check if the cursor is in the side after last
	 */
	boolean isAfterLast( ) throws DSException;

	/**
	 * Go to the first record, false if empty(NextRecordSet)
	 */
	boolean first( ) throws DSException;

	/**
	 * Check if the cursor is in the first
	 */
	boolean isFirst( ) throws DSException;

	/**
	 * Go to the last record, false if empty(NextRecordSet)
	 */
	boolean last( ) throws DSException;

	/**
	 * Check if the cursor is in the last
	 */
	boolean isLast( ) throws DSException;

	/**
	 * Called when the caller is done with the cursor.
	 */
	void close( ) throws DSException;

	/**
	 * If a cursor set to a side-position, calling a get value will throw
	 * exception.
	 * 
	 * @param position
	 */
	void setPosition( int position ) throws DSException;

	int getPosition( ) throws DSException;

	JRecordModel getRecordModel( );



	JRecord createRecord( ) throws DSException;

	boolean isFastPass( );
	
	boolean finished();

	 
	/**
	 * fill the given record with next data.
	 * this function is used for improve the performance of cursor. in secondly pass,
	 * the hashtable get/book operation is cost a number.
	 * @param record
	 * @throws DSException
	 */
	void nextRecord( JRecord record) throws DSException;

	int getCurrentEnd( );
	
	/**
	 * for hashkey
	 * @param i
	 */
	void setID(int i);
	String toString();

	/**
	 * Declares SQLException as well as DSException, so callers must handle both.
	 */
	int isNoRecord() throws SQLException,DSException;
	
	/**
	 * Overload that takes a starting position, unlike the no-argument getPosition.
	 */
	public int getPosition(int fromPosition) throws DSException ;
	
	/**
	 * 
	 * @return data cache infomation packaged as a DataCacheInfo
	 */
	public DataCacheInfo getDataCacheInfo ( );
}
