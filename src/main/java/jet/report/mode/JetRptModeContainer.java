/*
 * Container for modes that reports the instance prefix "ModeContainer" and cannot be browsed.
 */
package jet.report.mode;

import jet.report.JetRptContainer;

public class JetRptModeContainer extends JetRptContainer
{
	@Override
	public String getInstancePrefix()
	{
		return "ModeContainer";
	}
	
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
}
