/*
 * Models an action as a container of sub-action items, each holding either a nested action (type
 * 1) or an atomic action (type 2). Flattening walks nested actions depth-first and keeps only the
 * atomic items. Equality, equals and the atomic-action expansion all work on that flattened list.
 * indexOf searches only direct children. cloneThis deep-duplicates the action, then clones each
 * child's referenced action, so the copy shares no action objects with the source.
 */
package jet.report.mode.actions;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

public class JetRptAction extends JetRptContainer implements RptAction
{
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	@Override
	public String getInstancePrefix()
	{
		return "RptAction";
	}
	@Override
	public String getActionDispName()
	{
		return displayName.get();
	}
	@Override
	public void setActionDispName(String name)
	{
		displayName.set(name);
	}
	
	/**
	 * Without recursion the children vector is returned as it is; with recursion a new vector of
	 * atomic items gathered from the whole tree is returned.
	 */
	@Override
	public Vector getSubAction(boolean recursive)
	{
		Vector rawResult = this.getChildren();
		if(recursive)
		{
			Vector result = new Vector();
			collectLeafSubActions(result,this);
			return result;
		}
		else
		{
			return rawResult;
		}		
	}
	
	/**
	 * Every element of the chosen list is cast, so when recursive is false each direct child must
	 * be a sub-action item.
	 */
	@Override
	public RptSubActionItem[] toArray(boolean recursive)
	{
		Vector result = this.getSubAction(recursive);
		int sz = result.size();
		RptSubActionItem[] subActions = new RptSubActionItem[sz];
		for(int i = 0;i < sz;i ++)
		{
			subActions[i] = (RptSubActionItem)result.get(i);
		}
		return subActions;
		
	}
	
	// Recursively collects the atomic (type 2) sub-action items, descending into nested actions.
	private void collectLeafSubActions(Vector collectList,RptAction act)
	{
		Vector list = act.getSubAction(false);
		
		int sz = list.size();
		for(int i = 0;i < sz;i ++)
		{
			Object obj = list.get(i);
			if(!(obj instanceof RptSubActionItem))
				continue;
			RptSubActionItem subActionItem = (RptSubActionItem)obj;
			if(subActionItem.getType() == 2)
			{
				// Items are appended in depth-first order, which isEqual relies on: children [x,
				// nested(y, z)] give [x, y, z].
				collectList.add(obj);				
			}
			else
			{
				// Any item not of type 2 is descended into through its nested action, if it has one.
				RptAction nestedAction = subActionItem.getAction();
				if(nestedAction != null)
					collectLeafSubActions(collectList,nestedAction);
			}
		}
	}
	
	/**
	 * Compares the two flattened atomic lists position by position. Nesting shape does not matter
	 * but order does: [x, nested(y)] equals [x, y], while [y, x] does not.
	 */
	@Override
	public boolean isEqual(RptAction act)
	{
		if(act == null) return false;
		
		RptSubActionItem[] srcActions = act.toArray(true);
		RptSubActionItem[] destActions = this.toArray(true);
		
		int srcLen = srcActions.length;
		int destLen = destActions.length;
		if(srcLen != destLen)
			return false;
		
		for(int i = 0;i < destLen;i ++)
		{
			RptAtomicAction srcAtomicAction = srcActions[i].getAtomicAction();
			RptAtomicAction destAtomicAction = destActions[i].getAtomicAction();
			// The identity check covers the case where both are null. A null on the source side
			// alone fails, and otherwise the source action's isEqual decides.
			if(srcAtomicAction != destAtomicAction && (srcAtomicAction == null || !srcAtomicAction.isEqual(destAtomicAction)))
				return false;
		}
		return true;
	}
	
	/**
	 * Looks only at type-1 children and returns the first whose action is the same object or
	 * reports equal; returns -1 if none does.
	 */
	@Override
	public int indexOf(RptAction act)
	{
		int count = this.getChildren().size();
		for(int i = 0;i < count;i ++)
		{
			RptSubActionItem item = (RptSubActionItem)getChildren().get(i);
			if(item.getType() == 1)
			{
				RptAction itemAct = item.getAction();
				if(act == itemAct || (act != null && act.isEqual(itemAct))) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Looks at every child that is not type 1, which includes items whose type is still unset.
	 */
	@Override
	public int indexOf(RptAtomicAction act)
	{
		int count = this.getChildren().size();
		for(int i = 0;i < count;i ++)
		{
			RptSubActionItem item = (RptSubActionItem)getChildren().get(i);
			if(item.getType() != 1)
			{
				RptAtomicAction itemAct = item.getAtomicAction();
				if(act == itemAct || (act != null && act.isEqual(itemAct))) return i;
			}
		}
		return -1;
	}

	
	/**
	 * Indexes direct children only, and an out-of-range index throws from the vector.
	 */
	@Override
	public RptSubActionItem getSubActionAt(int i)
	{
		return (RptSubActionItem)this.getChildren().get(i);
	}
	
	
	/**
	 * Positions match the flattened item list, so a leaf item with no atomic action leaves a null
	 * entry.
	 */
	@Override
	public RptAtomicAction[] expandAndGetAllAtomicAction()
	{
		RptSubActionItem[] items = this.toArray(true);
		RptAtomicAction[] result = new RptAtomicAction[items.length];
		for(int i = 0;i < items.length;i ++)
		{
			result[i] = items[i].getAtomicAction();
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof RptAction)
		{
			return this.isEqual((RptAction)obj);
		}
		return false;
	}
	
	/**
	 * deepDup must produce children in the same order and number as this action, since both are
	 * read by the same index.
	 */
	@Override
	public RptAction cloneThis()
	{
		RptAction act = (RptAction)deepDup();
		
		int count = this.getChildren().size();
		for(int i = 0;i < count;i ++)
		{
			RptSubActionItem srcSubAction = this.getSubActionAt(i);
			RptSubActionItem destSubAction = act.getSubActionAt(i);
			if(srcSubAction.getType() == 1)
			{
				// Nested actions are cloned recursively through this same method, so a deep tree
				// is copied at every level.
				destSubAction.setAction(srcSubAction.getAction() == null ? null : srcSubAction.getAction().cloneThis());
			}
			else
			{
				destSubAction.setAtomicAction(srcSubAction.getAtomicAction() == null ? null : srcSubAction.getAtomicAction().cloneThis());
			}
		}
		return act;
		
	}
	
}
