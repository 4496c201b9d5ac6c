/*
 * Base class for atomic action parameters. equals is routed to the subclass's isEqual for any
 * atomic parameter, and instances cannot be browsed.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicParam;

public abstract class JetRptAtomicParam extends JetRptContainer implements RptAtomicParam 
{
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof RptAtomicParam)
		{
			return this.isEqual((RptAtomicParam)obj);
		}
		return false;
	}
}
