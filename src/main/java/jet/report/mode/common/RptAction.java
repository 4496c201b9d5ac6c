/*
 * Describes a named action built from sub-actions, nested actions or atomic ones, which callers
 * can list, flatten into atomic actions, compare, index and clone.
 */
package jet.report.mode.common;

import java.util.Vector;

public interface RptAction 
{
	public String getActionDispName();
	public void setActionDispName(String name);

	public Vector getSubAction(boolean fullPath);
	public RptSubActionItem[] toArray(boolean fullPath);
	public RptAtomicAction[] expandAndGetAllAtomicAction();
	public boolean isEqual(RptAction action);

	public int  indexOf(RptAction action);
	public int  indexOf(RptAtomicAction action);
	public RptSubActionItem getSubActionAt(int at);

	public RptAction cloneThis();
}
