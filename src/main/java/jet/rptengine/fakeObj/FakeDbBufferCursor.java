/*
 * Implements JDbBufferCursor as a cursor over no rows: size, positions and the end marker read 0,
 * every movement and position test returns false, and the void navigation, close and id calls do
 * nothing. Its only state is the record model from the constructor, which getRecordModel hands
 * back. createRecord builds a FakeRecord tied to this cursor, and getDataCacheInfo builds a new
 * DataCacheInfo.
 */
package jet.rptengine.fakeObj;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * Placeholder implementation of JDbBufferCursor.
 */
public class FakeDbBufferCursor implements JDbBufferCursor
{
    private JRecordModel recordModel;
    
    /**
     * Accepts only a FakeRecordModel, though the field and getRecordModel are typed as any
     * JRecordModel.
     */
    public FakeDbBufferCursor( FakeRecordModel recordModel )
    {
        this .recordModel = recordModel;
    }
    
    public int size( ) throws DSException
    {
        return 0;
    }

    public boolean previous( ) throws DSException
    {
        return false;
    }

    /**
     * Returning false at once means a loop such as while (cursor.next()) runs zero times.
     */
    public boolean next( ) throws DSException
    {
        return false;
    }

    public void beforeFirst( ) throws DSException
    {
        
    }

    public boolean isBeforeFirst( ) throws DSException
    {
        return false;
    }

    public void afterLast( ) throws DSException
    {
        
    }

    public boolean isAfterLast( ) throws DSException
    {
        return false;
    }

    public boolean first( ) throws DSException
    {
        return false;
    }

    public boolean isFirst( ) throws DSException
    {
        return false;
    }

    public boolean last( ) throws DSException
    {
        return false;
    }

    public boolean isLast( ) throws DSException
    {
        return false;
    }

    public void close( ) throws DSException
    {
        
    }

    public void setPosition( int position ) throws DSException
    {
        
    }

    public int getPosition( ) throws DSException
    {
        return 0;
    }

    public JRecordModel getRecordModel( )
    {
        return recordModel;
    }

    public JRecord createRecord() throws DSException
    {
        // Each call gives a new record whose getDependCursor returns this cursor.
        return new FakeRecord( this );
    }

    public boolean isFastPass( )
    {
        return false;
    }

    public boolean finished( )
    {
        return false;
    }

    /**
     * The record passed in is left untouched.
     */
    public void nextRecord( JRecord rec ) throws DSException
    {
    }

    public int getCurrentEnd( )
    {
        return 0;
    }

    public void setID( int id )
    {
    }

    /**
     * Returns the int 0.
     */
    public int isNoRecord( ) throws SQLException, DSException
    {
        return 0;
    }

    /**
     * Ignores scale and returns 0, like the no-argument getPosition.
     */
    public int getPosition( int scale ) throws DSException
    {
        return 0;
    }

	public DataCacheInfo getDataCacheInfo() {
		// Built with the no-argument constructor on every call, so two calls never return the same
		// object.
		return new DataCacheInfo();
	}

}
