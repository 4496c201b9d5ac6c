/*
 * Stores one column grouping option: a group name and whether sorting is on for it. Both are held
 * in property objects created at construction and read through the getters, as
 * JetRptColAttr.isSortOnGroup does.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * 分组选项
 */
public class JetRptColGrpOption extends JetRptObject
{
	private JetString groupByName;
	private JetBoolean sortOn;
  
	public JetRptColGrpOption()
	{
		super();
		initFields();
	}

	public String getPrefix()
	{
		return JResource.getMessage("ColumnGroupOption");
	}
	
	public String getInstancePrefix()
	{
		return "ColumnGroupOption";
	}

	public void setGroupName(String s)
	{
		groupByName.set(s);
	}

	public String getGroupName()
	{
		return groupByName.get();
	}

	public void setSortOn(boolean b)
	{
		sortOn.set(b);
	}

	public boolean isSortOn()
	{
		return sortOn.get();
	}
	
	/**
	 * Static, so one index map is shared by all instances.
	 */
	private static HashMap indecialMapCache = null;
	
	/**
	 * Appends GroupByName and SortOn after the parent's indices, so a parent map of size n gives
	 * them n and n+1.
	 */
	public HashMap getIndecialMap()
	{
		if( indecialMapCache == null )
		{
			synchronized(getClass()) {
				if( indecialMapCache == null )
				{
					HashMap hashmap = new HashMap();
					HashMap parent =  super.getIndecialMap();
					hashmap.putAll(parent);
					int startIndex =parent.size();
					hashmap.put("GroupByName",startIndex++);
					hashmap.put("SortOn",startIndex++);			
					indecialMapCache = hashmap;
				}
			}
		}
		return indecialMapCache;
	}

	private void initFields()
	{
		groupByName = new JetString(this, "GroupByName");
		sortOn = new JetBoolean(this, "SortOn");
	}
}
