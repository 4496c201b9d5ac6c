/*
 * Base class for atomic actions. equals delegates to the subclass's isEqual for any atomic action,
 * cloning is a plain deep duplicate, and instances cannot be browsed.
 */
package jet.report.mode.actions;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicAction;

public abstract class JetRptAtomicAction extends JetRptContainer implements RptAtomicAction
{
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof RptAtomicAction)
		{
			return this.isEqual((RptAtomicAction)obj);
		}
		return false;
	}
	
	@Override
	public RptAtomicAction cloneThis()
	{
		return (RptAtomicAction)deepDup();
	}
	
}
