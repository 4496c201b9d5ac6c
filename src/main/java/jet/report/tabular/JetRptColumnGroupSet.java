/*
 * A container of column groups that can be browsed only when the parent tabular is horizontal.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

public class JetRptColumnGroupSet extends JetRptContainer
{
	public JetRptColumnGroupSet()
	{
	}

	public String getInstancePrefix() 
	{ 
		return "TabularColumnGroupSet"; 
	}
    
    public boolean canBeBrowse()
    {
        // The parent must be a JetRptTabular; with no parent the result is false, and the row
        // group set gives the opposite result for the same flag.
        JetRptTabular tab = (JetRptTabular)getParent();
        if(tab==null)
        	return false;
        if(tab.horizontal.get()) return true;
        else return false;
     	
    }	
}
