/*
 * Binds an event type and a set of integer conditions to a referenced action. Conditions are
 * stored as decimal strings in a vector property and parsed back to ints on every read, and both
 * setters drop duplicates. isThisItem matches an event type and a condition set in any order, and
 * equalAs also requires the referenced actions to be the same object or equal. Property indices
 * follow the parent's in a statically cached map.
 */
package jet.report.mode.actions;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

public class JetRptEventToActionItem extends JetRptObject implements RptEventToActionItem
{
	private JetNumber eventType = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.event));
	/**
	 * Holds each condition as text, so 5 is stored as "5".
	 */
	private JetVector conditions = new JetVector(this,PropertyNames.getDefinitionName(PropertyNames.condition));
	private JetQualifyReference refAction = new JetQualifyReference(this,PropertyNames.getDefinitionName(PropertyNames.action));
	public JetRptEventToActionItem()
	{	
	}
	
	public JetRptEventToActionItem(int eventType,RptAction act)
	{
		// An empty condition array means the item matches only callers that also pass no
		// conditions.
		this(eventType,new int[0],act);
	}
	
	public JetRptEventToActionItem(int eventType,int[] conditions,RptAction act)
	{
		this();
		this.setEventType(eventType);
		this.setContintion(conditions);
		this.setRefAction(act);
	}

	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	@Override
	public String getInstancePrefix()
	{
		return "EventToActionItem";
	}
	
	@Override
	public int getEventType()
	{
		return eventType.get();
	}
	@Override
	public void setEventType(int eventType)
	{
		this.eventType.set(eventType);
	}
	
	@Override
	public int[] getCondition()
	{
		// Each stored string must parse as an int. setContintion and appendCondition only add
		// integer text, so values set through them always parse.
		String[] strCond = this.conditions.toStringArray();
		int len = strCond.length;
		int[] result = new int[len];
		for(int i = 0;i < len;i ++)
		{
			result[i] = Integer.parseInt(strCond[i]);
		}
		return result;
	}
	
	/**
	 * Replaces all conditions and keeps the first occurrence of each value, in order: [3, 1, 3] is
	 * stored as "3", "1". A null array leaves the list empty.
	 */
	@Override
	public void setContintion(int[] condition)
	{
		conditions.clear();
		int len = condition == null ? 0 : condition.length;
		Vector strCondList = new Vector();
		try
		{
			for(int i = 0;i < len;i ++)
			{
				// The int is boxed to an Integer here, so it matches the Integer.valueOf entries
				// added below.
				if(!strCondList.contains(condition[i]))
				{
					conditions.add(condition[i] + "");
					strCondList.add(Integer.valueOf(condition[i]));
				}
			}
		}
		finally
		{
			strCondList.clear();
			strCondList = null;
		}
	}
	
	@Override
	public void appendCondition(int condition)
	{
		// Parses the stored list again so the duplicate check sees the current contents.
		int[] oldConds = this.getCondition();
		boolean contain = false;
		for(int oldCond:oldConds)
		{
			if(oldCond == condition)
			{
				contain = true;
			}
		}
		if(contain) return;
		conditions.add(condition + "");	
	}
	
	@Override
	public RptAction getRefAction()
	{
		return (RptAction)this.refAction.getObject();
	}
	@Override
	public void setRefAction(RptAction act)
	{
		// A null action clears the reference by setting its stored name to null instead of passing
		// a null object.
		if(act == null)
		{
			this.refAction.set((String)null);
		}
		else
		{
			this.refAction.setObject(act);
		}
	}
	
	@Override
	public boolean isThisItem(int eventType,int[] conditions)
	{
		if(eventType != this.eventType.get()) return false;
		int[] thisConditions = this.getCondition();
		
		int len = thisConditions.length;
		// The conditions argument must not be null, because its length is read.
		int tLen = conditions.length;
		
		if(tLen != len) return false;
		
		// every stored condition must appear in the given conditions
		int matchCount = 0;
		for(int i = 0;i < len;i ++)
		{
			int cond = thisConditions[i];
			for(int j = 0;j < tLen;j ++)
			{
				if(conditions[j] == cond)
				{
					matchCount ++;
					break;
				}
			}
		}
		// Stored values are unique, so equal length plus a match for each stored value means the
		// same set in any order. Stored [1, 2] matches [2, 1] but not [1, 1], which finds only one
		// match.
		if(matchCount == len)
			return true;
		return false;
		
	}
	
	@Override
	public boolean equalAs(RptEventToActionItem item)
	{
		// Event type and conditions are checked first. The actions must then be the same object,
		// both null, or equal by the source action's isEqual.
		if(this.isThisItem(item.getEventType(), item.getCondition()))
		{
			RptAction srcAction = this.getRefAction();
			RptAction destAction = item.getRefAction();
			if(srcAction != destAction && (srcAction == null || !srcAction.isEqual(destAction)))
			return false;			
		}
		else
			return false;
		
		return true;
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
					// event, condition and action get 8, 9 and 10.
					prevMap.put("event",		count ++);
					prevMap.put("condition",	count ++);
					prevMap.put("action",		count ++);
					
					indecialMapCache = prevMap;
				}
			}
		}
		return indecialMapCache;
	}

}
