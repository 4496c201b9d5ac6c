/*
 * Gives a display type index and, for a given legend type, the arrays of bound dimension and
 * measure indexes.
 */
package jet.va.base;

public interface LegendIndexTable{
	public int getDisplayTypeIndex();
	public int[] getLegendBindDimIndexList(short LegendType);
	public int[] getLegendBindMeasureIndexList(short LegendType);
}
