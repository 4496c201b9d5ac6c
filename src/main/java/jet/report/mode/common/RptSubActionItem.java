/*
 * Wraps one entry of an action's sub-action list, holding either a nested RptAction or an
 * RptAtomicAction as its TYPE_ code says.
 */
package jet.report.mode.common;

public interface RptSubActionItem
{
	public int  TYPE_ACTION				= 1;
	public int  TYPE_ATOMICACTION		= 2;
	public int					getType();
	public RptAction			getAction();
	public RptAtomicAction		getAtomicAction();
	public void					setAction(RptAction action);
	public void					setAtomicAction(RptAtomicAction atomicAction);
}
