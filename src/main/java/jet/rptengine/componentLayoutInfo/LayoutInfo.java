/*
 * Layout information with a flag for dashboard export.
 */
package jet.rptengine.componentLayoutInfo;

public interface LayoutInfo {
	public boolean isForDashBoardExport();
}
