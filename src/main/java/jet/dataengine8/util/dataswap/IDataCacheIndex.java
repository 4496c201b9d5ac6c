package jet.dataengine8.util.dataswap;

import java.util.Iterator;

/*
 * Provides a means to access a Columns Index. Multiple Indexes with multiple names
 * may be built on a column. The iterator will automatically progress through
 * the Index in key ascending or descending order. If there is more than one
 * refSet for a particular key, calling next will iterate through the refSet at
 * that node before moving onto the next node. If a refSet contains duplicate
 * entries, the duplicates will be returned at each call of next. If no index key is
 * supplied then the root key will be returned for a particular node.
 */

public interface IDataCacheIndex extends Iterator
{

	/*
	 * Gets the row ids corresponding to the given index key
	 */
	public int[] getRefSet( Object indexKey );

	/*
	 * Name of the Index
	 */
	public String getName( );

	/*
	 * Specifies to return all index keys in reverse order. The sense of next and
	 * previous will not change so if nodeAscending is equal to false, next will
	 * return key 100, 50, 1 etc... rather than 1,50, 100 i.e. the elements will be
	 * returned in the order in which they appear.
	 */
	public void setAscending( boolean asc );

}
