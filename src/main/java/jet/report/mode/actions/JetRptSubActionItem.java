/*
 * Wraps one child of an action: a single reference that points at either a nested action or an
 * atomic action, with a numeric type saying which. Each typed constructor and setter stores the
 * reference and sets the matching type together. Each getter returns null when the type does not
 * match, so a type-2 item never hands back its reference as a nested action. isEqual compares the
 * types first and then the referenced actions.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

public class JetRptSubActionItem extends JetRptObject implements RptSubActionItem
{
	// type 1: nested action, type 2: atomic action, -1: not set
	public JetNumber itemType = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.subActionType),-1);
	/**
	 * Holds the one referenced object; itemType decides which interface it is read through.
	 */
	public JetQualifyReference refAction = new JetQualifyReference(this,PropertyNames.getDefinitionName(PropertyNames.action));
	
	public JetRptSubActionItem()
	{
	}
	public JetRptSubActionItem(RptAction subAction)
	{
		this();
		refAction.setObject(subAction);
		itemType.set(1);
	}
	public JetRptSubActionItem(RptAtomicAction subAction)
	{
		this();
		refAction.setObject(subAction);
		itemType.set(2);
	}
	
	@Override
	public int getType()
	{
		return itemType.get();
	}
	@Override
	public RptAction getAction()
	{
		// Returns null for type 2 or an unset type (-1), even though a reference may be stored.
		if(itemType.get() == 1)
			return (RptAction)refAction.getObject();
		return null;
	}
	
	@Override
	public RptAtomicAction getAtomicAction()
	{
		if(itemType.get() == 2)
			return (RptAtomicAction)refAction.getObject();
		return null;
	}
	
	@Override
	public void setAction(RptAction act)
	{
		refAction.setObject(act);
		itemType.set(1);
	}
	@Override
	public void setAtomicAction(RptAtomicAction act)
	{
		refAction.setObject(act);
		itemType.set(2);
	}
	
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	@Override
	public String getInstancePrefix()
	{
		return "SubAction";
	}
	/**
	 * The types must match first. For type 1 the argument's nested action must be present, since
	 * it is called directly. For other types, two missing atomic actions count as equal, so two
	 * unset items (-1) compare equal.
	 */
	public boolean isEqual(RptSubActionItem item)
	{
		RptSubActionItem destItem = item;
		if(destItem.getType() != this.getType()) return false;
		if(destItem.getType() == 1)
		{
			return destItem.getAction().isEqual(this.getAction());
		}
		else
		{
			RptAtomicAction srcAct = destItem.getAtomicAction();
			RptAtomicAction destAct = this.getAtomicAction();
			if(srcAct != null && destAct != null)
			{
				return srcAct.isEqual(destAct);
			}
			else if(srcAct == null && destAct == null)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Shared by all instances and built once, under the class lock, on the first request.
	 */
	private static HashMap indecialMapCache = null;
	@Override
	public HashMap getIndecialMap()
	{
		if (null == indecialMapCache) {
			synchronized (getClass()) {
				if (null == indecialMapCache) {
					HashMap prevMap = new HashMap();
					HashMap tmpMap = super.getIndecialMap();
					prevMap.putAll(tmpMap);
					
					int count = tmpMap.size();
					// Indices continue after the parent's entries: with 8 inherited entries,
					// subActionType gets 8 and action gets 9.
					prevMap.put("subActionType",	count ++);
					prevMap.put("action",			count ++);
					
					indecialMapCache = prevMap;
				}
			}
		}
		return indecialMapCache;
	}
}
