/*
 * Layout info giving displayed column indexes, column widths and detail presence.
 */
package jet.rptengine.componentLayoutInfo;

public interface TableLayoutInfo extends LayoutInfo {
	public int[] getDisplayColumnIdx();

	public int[] getColumnsWidth();

	public boolean containsDetail();

}
