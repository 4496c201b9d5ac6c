/*
 * A container of row groups that can be browsed only when the parent tabular is not horizontal.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

public class JetRptRowGroupSet extends JetRptContainer
{
	public JetRptRowGroupSet()
	{
	}

	public String getInstancePrefix() 
	{ 
		return "TabularRowGroupSet"; 
	}

    public boolean canBeBrowse()
    {
        // The parent must be a JetRptTabular; with no parent the result is false, which is the
        // reverse of the column group set's result.
        JetRptTabular tab = (JetRptTabular)getParent();
        if(tab==null)
        	return false;
        if(tab.horizontal.get()) return false;
        else return true;
     	
    }
}
