/*
 * Holds two corners of a placed object, each given as a column or row plus an offset into that
 * cell. The four corner positions can be read back, but the offsets have no getters here.
 */
package jet.export.excel.api;

/**
 * Where an image, shape or chart sits on a worksheet: the columns and rows of its top-left and
 * bottom-right corners, each with an offset into that cell.
 */
public interface LocInfo
{
	public int getLeft( );

	public int getTop( );

	public int getRight( );

	public int getBottom( );

	public void setLeft( int col );

	public void setTop( int row );

	public void setRight( int col );

	public void setBottom( int row );

	/**
	 * The offset moves the edge inside the column or row set for that edge.
	 */
	public void setLeftOffset( int offset );

	public void setTopOffset( int offset );

	public void setRightOffset( int offset );

	public void setBottomOffset( int offset );
}
