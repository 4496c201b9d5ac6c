/*
 * Container whose children are a tabular's grid columns, read in order for the column widths; it
 * cannot be browsed.
 */
package jet.report.tabular;

import java.util.Vector;

import jet.report.JetRptContainer;

public class JetRptTabularColumns extends JetRptContainer
{
	/**
	 * 获得所有的Columns
	 * @return
	 */
	public Vector getRptGridColumns()
	{
		return getChildren();
	}

	public String getInstancePrefix()
	{
		return "TabularColumns";
	}
	
	public boolean canBeBrowse()
	{
    	return false;
	}
}
