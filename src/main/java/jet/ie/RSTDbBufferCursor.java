/*
 * Moves a position over a fixed count of records and fills records from one of two sources: a
 * random-access input read from its current position, or an RSTDbBuffer. Positions are 1-based: 0
 * is before the first record, 1 to totalRecords are records, and endPosition marks after the last,
 * which is totalRecords + 1, or 0 when there are no records. createRecord builds the RSTRecord
 * that nextRecord positions, refreshes and copies values from, and that close also closes, so it
 * is called before either. After close, every method that calls checkOpen throws DSException 6801.
 */
package jet.ie;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.util.RandomInputable;

public class RSTDbBufferCursor implements JDbBufferCursor
{
	/**
	 * Current 1-based position; starts at 0, before the first record.
	 */
	private int currentIndex = 0;
	
	private JRecord currentRecord;
	
	private int totalRecords;
	
	private boolean closed = false;
	
	/**
	 * Position before the first record; records begin at firstIndex + 1.
	 */
	private final int firstIndex = 0;
	
	/**
	 * Position after the last record; equals firstIndex when there are no records.
	 */
	private int endPosition = 0;
	
	private boolean noRecord;
	
	private RecordModelInfo modelInfo;
	
	private RandomInputable randomInput;
	
	private RSTDbBuffer dbBuffer;
	
	private DBBufferConstantValues constantValues;
	
	/**
	 * True when built from an RSTDbBuffer; selects which RSTRecord constructor createRecord uses.
	 */
	private boolean baseBufferMode;
	
	private JRecordModel recordModel;
	
	/**
	 * Input position at construction, passed to each record built in stream mode.
	 */
	private long inputStartPosition = 0l;
	
	private HashMap recordMap;
	
	/**
	 * Passed to records built in stream mode; a change through setVersionNum reaches only records
	 * created afterwards.
	 */
	private int versionNum = 262176;
	
	private boolean useFlag;
	
	public RSTDbBufferCursor( RecordModelInfo modelInfo, RandomInputable randomInput,
			int totalRecords, HashMap map, boolean useFlag ) throws IOException
	{
		this.modelInfo = modelInfo;
		this.randomInput = randomInput;
		this.totalRecords = totalRecords;
		baseBufferMode = false;
		recordModel = new RstRecordModel( modelInfo );
		this.recordMap = map;
		this.useFlag = useFlag;
		inputStartPosition = randomInput.getPosition();
		
		// With no records endPosition stays 0, so before-first and after-last are the same
		// position.
		if( totalRecords == 0 )
		{
			noRecord = true;
			endPosition = totalRecords;
		}
		else
		{
			noRecord = false;
			endPosition =  totalRecords + 1;
		}
	}
	
	public RSTDbBufferCursor( RSTDbBuffer dbBuffer, DBBufferConstantValues constantValues )
	{
		this.dbBuffer = dbBuffer;
		this.constantValues = constantValues;
		baseBufferMode = true;
		recordModel = new RstRecordModel( dbBuffer.getColDescs() );
		(( RstRecordModel)recordModel).setBaseBuffer( dbBuffer );
		totalRecords = dbBuffer.getRecordCount();
		
		// Same bounds as the stream constructor, taken from the buffer's record count.
		if( totalRecords == 0 )
		{
			noRecord = true;
			endPosition = totalRecords;
		}
		else
		{
			noRecord = false;
			endPosition =  totalRecords + 1;
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#size()
	 */
	public int size() throws DSException
	{
		checkOpen();
		return totalRecords;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#previous()
	 */
	public boolean previous() throws DSException
	{
		checkOpen();
		// Decrements even from 0, so repeated calls go below firstIndex; true only for positions 1
		// to endPosition - 1, so from 1 it moves to 0 and returns false.
		currentIndex--;
		if( currentIndex >= firstIndex + 1 && currentIndex < endPosition )
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#next()
	 */
	public boolean next() throws DSException
	{
		checkOpen();
		// With 5 records, next from 5 moves to 6, the end position, and returns false; further
		// calls keep incrementing.
		currentIndex++;
		if( currentIndex > totalRecords )
		{
			return false;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#beforeFirst()
	 */
	public void beforeFirst() throws DSException
	{
		
		checkOpen();
		currentIndex = firstIndex;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isBeforeFirst()
	 */
	public boolean isBeforeFirst() throws DSException
	{
		
		checkOpen();
		
		// Uses <= so positions below 0, reachable through previous, also count as before-first.
		if( currentIndex <= firstIndex )
		{
			return true;
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#afterLast()
	 */
	public void afterLast() throws DSException
	{
		checkOpen();
		currentIndex = endPosition;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isAfterLast()
	 */
	public boolean isAfterLast() throws DSException
	{
		checkOpen();
		// Exact match, so only the position set by afterLast or reached by one step past the last
		// record counts.
		if( currentIndex == endPosition )
		{
			return true;
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#first()
	 */
	public boolean first() throws DSException
	{
		checkOpen();
		// Moves to position 1 even with no records; the return value tells whether a record is
		// there.
		currentIndex = firstIndex + 1;
		return totalRecords > 0;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isFirst()
	 */
	public boolean isFirst() throws DSException
	{
		checkOpen();
		return currentIndex == firstIndex + 1;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#last()
	 */
	public boolean last() throws DSException
	{
		checkOpen();
		// With no records this is 0, the before-first position.
		currentIndex = totalRecords;
		return totalRecords > 0;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isLast()
	 */
	public boolean isLast() throws DSException
	{
		checkOpen();
		return currentIndex == totalRecords;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#close()
	 */
	public void close() throws DSException
	{
		// Resets the position and unlinks the buffer before closing the record from createRecord.
		currentIndex = 0;
		( (RstRecordModel)recordModel ).setBaseBuffer( null );
		this.closed = true;
		( (RSTRecord) this.currentRecord ).close();
	}
	
	private void checkOpen() throws DSException
	{
		if( this.closed )
		{
			throw new DSException( 6801,
					new String[]{ "The cursor has closed" } );
		}
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#setPosition(int)
	 */
	public void setPosition( int row ) throws DSException
	{
		int position;
		// Does not call checkOpen. Negative rows count from the end: with 10 records, -1 gives 10
		// and -3 gives 8; 0 selects before-first, and anything outside 0 to totalRecords throws
		// DSException 6800.
		if( row >= 0 )
		{
			position = row;
		}
		else
		{
			position = totalRecords - Math.abs( row ) + 1;
		}
		
		if( position < firstIndex || position > totalRecords )
		{
			throw new DSException( 6800, 
					new String[]{ "bound of index" } );
		}
		
		currentIndex = position;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#getPosition()
	 */
	public int getPosition() throws DSException
	{
		checkOpen();
		return currentIndex;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#getRecordModel()
	 */
	public JRecordModel getRecordModel()
	{	
		return recordModel;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#createRecord()
	 */
	public JRecord createRecord() throws DSException
	{
		checkOpen();
		if( baseBufferMode )
		{
			// Each call replaces currentRecord, the record nextRecord fills from and close closes.
			currentRecord = new RSTRecord( this, this.dbBuffer, this.constantValues );
		}
		else
		{
			currentRecord = new RSTRecord( this, modelInfo, randomInput, totalRecords, 
					inputStartPosition, recordMap, versionNum, useFlag );
		}
		
		return this.currentRecord;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isFastPass()
	 */
	public boolean isFastPass()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#finished()
	 */
	public boolean finished()
	{
		// Always true; totalRecords is not changed after construction.
		return true;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#nextRecord(jet.dataengine.api.dbbuffer.JRecord)
	 */
	public void nextRecord( JRecord record ) throws DSException
	{
		checkOpen();
		// The caller's array is read before moving and copied into element by element, so it must
		// have no more values than currentRecord's.
		DbValue[] values = record.getValueArray();		
		if( !next() )
		{
			throw new DSException( 6802,
					new String[]{ "The position is in the end, can't move to next" } );	
		}
		
		// Moves the shared record to the new position and rereads it before its values are copied.
		this.currentRecord.setPosition( this.getPosition() );
		currentRecord.refresh();
		
		for( int i = 0; i < values.length; i++ )
		{
			values[i].set( this.currentRecord.getValueArray()[i] );
		}	
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#getCurrentEnd()
	 */
	public int getCurrentEnd()
	{
		return totalRecords;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#setID(int)
	 */
	public void setID( int id )
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isNoRecord()
	 */
	public int isNoRecord() throws SQLException, DSException
	{
		// Returns 2 when the cursor is flagged empty and 3 otherwise.
		if( noRecord )
		{
			return 2;
		}
		
		return 3;
	}
	
	public void setNoRecord( boolean noRecord )
	{
		// Overrides the flag the constructor set from the record count; endPosition is left
		// unchanged.
		this.noRecord = noRecord;
	}

	public int getPosition( int index ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public int getVersionNum()
	{
		return versionNum;
	}

	public void setVersionNum( int versionNum )
	{
		this.versionNum = versionNum;
	}

	public DataCacheInfo getDataCacheInfo()
	{
		// Builds a new DataCacheInfo on each call.
		return new DataCacheInfo();
	}

}
