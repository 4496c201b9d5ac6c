/*
 * Container whose children are a tabular's grid rows, read in order for the row heights; it cannot
 * be browsed.
 */
package jet.report.tabular;

import java.util.Vector;

import jet.report.JetRptContainer;

public class JetRptTabularRows extends JetRptContainer
{
	/**
	 * 获得所有的Rows
	 * 
	 * @return
	 */
	public Vector getRptGridRows()
	{
		return getChildren();
	}

	public String getInstancePrefix()
	{
		return "TabularRows";
	}
	
	public boolean canBeBrowse()
	{
    	return false;
	}
}
