/*
 * Layout info that also gives the displayed row and column indexes.
 */
package jet.rptengine.componentLayoutInfo;

public interface CrosstabLayoutInfo extends LayoutInfo {
	public int[] getDisplayRowIdx();

	public int[] getDisplayColumnIdx();

}
