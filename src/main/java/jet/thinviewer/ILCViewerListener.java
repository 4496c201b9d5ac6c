package jet.thinviewer;

/**
 * This interface is used by viewer to refresh / rerun report.
 */
public interface ILCViewerListener 
{
	/**
	 * @param isRefreshOrRerun true means refresh, false means rerun
	 */
	public void refresh(boolean isRefreshOrRerun);
}
