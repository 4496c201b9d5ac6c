/*
 * Describes how a map's data is grouped. Each constructor passes null and the group name to the
 * base class, then fixes a sort type and, with the matching option, a group type: 1 for sort
 * infos, 2 for a SpecifieldOption, 0 for an AdvanceOption. Summary display fields attached
 * afterwards are re-parented to this group.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class MapGroupInfo extends AbstractGroupInfo
{
    private Vector summaryInfos;

    /**
     * Unlike the other constructors, this one takes the sort type from groupType and leaves the
     * group type as the base class holds it.
     */
    public MapGroupInfo( String groupName, int groupType )
    {
        super( null, groupName );
        super.setSortType( groupType );
    }

    public MapGroupInfo( String groupName, Vector sortInfos )
    {
        super( null, groupName );
        super.setSortType( 0 );
        super.setSortInfos( sortInfos );
        super.setGroupType( 1 );
    }

    public MapGroupInfo( String groupName, SpecifieldOption specOption )
    {
        super( null, groupName );
        super.setSortType( 0 );
        super.setSpecOption( specOption );
        super.setGroupType( 2 );
    }

    public MapGroupInfo( String groupName, int groupType, AdvanceOption advOption )
    {
        super( null, groupName );
        super.setSortType( groupType );
        super.setAdvOption( advOption );
        super.setGroupType( 0 );
    }

    public MapGroupInfo( String groupName, Vector sortInfos,
            AdvanceOption advOption )
    {
        super( null, groupName );
        super.setSortType( 0 );
        super.setSortInfos( sortInfos );
        super.setAdvOption( advOption );
        super.setGroupType( 1 );
    }

    public int getGroupOrder( )
    {
        return super.getSortType( );
    }

    public Vector getSummaryInfos( )
    {
        return summaryInfos;
    }

    /**
     * Keeps the given vector itself and makes this group the parent of each element. Any element
     * that is not a DisplayFieldInfo throws ClassCastException, and a null vector throws at
     * size().
     */
    public void setSummaryInfos( Vector sis )
    {
        this.summaryInfos = sis;
        for ( int i = 0; i < sis.size( ); i++ )
		{
			DisplayFieldInfo fieldInfo = (DisplayFieldInfo)sis.get( i);
			fieldInfo.setParent( this );
		}
    }
}
