/*
 * Implements JRecord as a record with no cells: every lookup by index, name or column descriptor
 * returns null or 0, and the refresh, update and row id setters do nothing. Its one field is the
 * cursor it depends on, set by the cursor constructor, which FakeDbBufferCursor.createRecord uses,
 * or later through setBufferCursor, and read back by getDependCursor.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

/**
 * Placeholder implementation of JRecord.
 */
public class FakeRecord implements JRecord
{
    private JDbBufferCursor dependCursor;
    
    /**
     * Leaves dependCursor null until setBufferCursor is called.
     */
    public FakeRecord()
    {
        
    }
    
    public FakeRecord( FakeDbBufferCursor fakeDbBufferCursor )
    {
        dependCursor = fakeDbBufferCursor;
    }

    public void setPosition( int index )
    {
    }

    public void setRecordIndex( int index )
    {
    }

    public int getPosition( )
    {
        return 0;
    }

    /**
     * Returns null for any index, even a negative one, instead of failing on the range.
     */
    public DbValue getCell( int index )
    {
        return null;
    }

    public DbValue getCell( DbColDesc desc )
    {
        return null;
    }

    public DbValue[] getValueArray( )
    {
        return null;
    }

    public DbValue getCell( String colName )
    {
        return null;
    }

    public int columnCount( )
    {
        return 0;
    }

    /**
     * Returns null without consulting dependCursor, even when that cursor has a record model.
     */
    public JRecordModel getRecordModel( )
    {
        return null;
    }

    public JDbBufferCursor getDependCursor( )
    {
        return dependCursor;
    }

    public void refresh( )
    {
    }

    public void refresh( boolean isSimpleMode )
    {
    }

    public void refresh( int index )
    {
    }

    public void refresh( String colName )
    {
    }

    public void refresh( DbColDesc column )
    {
    }

    public void update( )
    {
    }

    public void update( int index )
    {
    }

    public void update( String colName )
    {
    }

    public void update( DbColDesc column )
    {
    }

    public int getRecordIndex( )
    {
        return 0;
    }

    public int size( )
    {
        return 0;
    }

    /**
     * Returns 0 for every name, whether or not such a column exists.
     */
    public int indexOfCell( String colName )
    {
        return 0;
    }

    public DbValueable getValue( int index )
    {
        return null;
    }

    public DbValueable getValue( String colName )
    {
        return null;
    }

    public void setRowID( int id ) throws DSException
    {
    }

    public int getRowID( ) throws DSException
    {
        return 0;
    }
    
    /**
     * Replaces whatever cursor was held before, including the one from the constructor; a null
     * argument is stored as given.
     */
    public void setBufferCursor( JDbBufferCursor cur )
    {
    	dependCursor = cur;
    }

}
