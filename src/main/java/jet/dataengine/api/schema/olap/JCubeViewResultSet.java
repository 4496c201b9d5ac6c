/*
 * Read access to a cube view result: setPosition chooses one of getSize entries, and the getters
 * read values by dimension index.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

public interface JCubeViewResultSet 
{
	public int getSize();


	public void setPosition( int pPos ) throws DSException;


	public Object getValue( int pDimension ) throws DSException;


	public Object getDimensionValueOnRow( int pDimension ) throws DSException;


	public Object getDimensionValueOnColumn( int pDimension ) throws DSException;

}
