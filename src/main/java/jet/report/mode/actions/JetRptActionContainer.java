/*
 * Container for actions that reports the instance prefix "ActionContainer" and cannot be browsed.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;

public class JetRptActionContainer extends JetRptContainer 
{
	@Override
	public String getInstancePrefix()
	{
		return "ActionContainer";
	}
	
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
}
