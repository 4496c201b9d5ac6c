/*
 * Implements JRecordModel for a model with no columns: descriptor lookups and the groupable return
 * null, counts, sizes and fetch time return 0, and setGroupable and dump do nothing, so it keeps
 * no state.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * Placeholder implementation of JRecordModel.
 */
public class FakeRecordModel implements JRecordModel
{
    public DbColDesc getColDesc( int index )
    {
        return null;
    }

    public DbColDesc[] getColDescs( )
    {
        return null;
    }

    public int indexOfCell( String colName )
    {
        return 0;
    }

    public int countColumns( )
    {
        return 0;
    }

    public Groupable getGroupable( )
    {
        return null;
    }

    /**
     * The group is not kept, so getGroupable still returns null afterwards.
     */
    public void setGroupable( Groupable group )
    {
    }

    public int getFetchTime( )
    {
        return 0;
    }

    public int getRecordSize( )
    {
        return 0;
    }

    public void dump( int indent )
    {
        
    }
}
