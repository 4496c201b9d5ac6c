package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * Lays out the objects of a columned report for the columned exports, loaded by class name
 * (see ClassLoad).
 */
public interface ExportColumnedTool
{
	/**
	 * Fixes the coordinates of the objects of the subreport.
	 */
	public void setSubCor(DSSubReport subReport);

	/**
	 * Fixes the coordinates of the objects of a linked report page.
	 */
	public void setLinkRpCor(DSPage page);
}
