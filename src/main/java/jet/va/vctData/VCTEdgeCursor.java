package jet.va.vctData;

import java.util.List;

import jet.connect.DbValue;

/**
 * visit one edge as a tree.
 */
public interface VCTEdgeCursor extends VCTDataNavigation {
	/**
	 * return the subcursor of current data.
	 */
	public List getDimensionCursor();
	
	/**
	 * Get position by a value list.
	 * @param value value list to be positioned.
	 * @return position
	 */
	public int getPositionByValueList(DbValue[] value);
	
	/**
	 * dimension names
	 */
	public String[] getCurTupleValueNames();
	
	/**
	 * the value tuple of the current point on edge. 
	 */
	public DbValue[] getCurTupleValues();
}
