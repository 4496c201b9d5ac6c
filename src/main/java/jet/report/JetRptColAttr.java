/*
 * Holds a report column's attributes: a resource name, a display name and switches for sort,
 * filter, drill and search. Of these, only the display name can be bound by other objects. A child
 * JetRptColGrpOptionList holds per-group options; setGroupOptions replaces any existing list, and
 * isSortOnGroup reads a group's sort switch from it. The property indices and the single Attribute
 * property group are built once and shared by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * 列属性
 */
public class JetRptColAttr extends JetRptContainer
{
	public JetString resourceName;
	public JetBoolean sort;
	public JetBoolean filter;
	public JetBoolean drill;
	public JetBoolean search;

	/**
	 * 构造器
	 */
	public JetRptColAttr()
	{
		super();
		resourceName = new JetString(this, "ResourceName");
		sort = new JetBoolean(this, "Sort");
		filter = new JetBoolean(this, "Filter");
		drill = new JetBoolean(this, "Drill");
		search = new JetBoolean(this, "Search");

		// displayName is inherited. It stays bindable while the four switches are closed to
		// binding.
		displayName.setCanChangeByOthers(true); 
		sort.setCanChangeByOthers(false); 
		filter.setCanChangeByOthers(false);
		drill.setCanChangeByOthers(false);
		search.setCanChangeByOthers(false);
		
		resourceName.setEditFlag(0);
	}

	public String getPrefix()
	{
		return JResource.getMessage("ColumnAttribute");
	}
	
	public String getInstancePrefix()
	{
		return "ColAttribute";
	}

	
	/**
	 * Static, so the index map is built once for all instances.
	 */
	private static HashMap indecialMapCache = null;
	
	/**
	 * Appends five indices after the parent's in this order, under a class lock with a second null
	 * check. For example, a parent map of size 30 gives Filter 30 up to ResourceName 34.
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
					hashmap.put("Filter",startIndex++);
					hashmap.put("Sort",startIndex++);
					hashmap.put("Search",startIndex++);
					hashmap.put("Drill",startIndex++);
					hashmap.put("ResourceName",startIndex++);			
					indecialMapCache = hashmap;
				}
			}
		}
		return indecialMapCache;
	}
	/**
	 * 属性组
	 */
	private final static HashVector attributeGroups;
	/**
	 * The one Attribute group is built once and the same instance is returned to every editable
	 * caller.
	 */
	static
	{
		String attributeGroup = "Attribute";
		Vector attributes = null;
		attributes = new Vector(6);

		attributes.add("ResourceName");
		attributes.add("DisplayName");
		attributes.add("Sort");
		attributes.add("Filter");
		attributes.add("Drill");
		attributes.add("Search");

		attributeGroups = new HashVector(1);
		attributeGroups.put(attributeGroup, attributes);
	}

	/**
	 * 得到属性组
	 *
	 * @return 属性组
	 */
	public HashVector getPropGrpsDesc()
	{
		// A non-editable object gets null, so it shows no groups.
		if (bEditable)
		{
			return attributeGroups;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 设置分组选项
	 *
	 * @param list 分组选项
	 */
	public void setGroupOptions(JetRptColGrpOptionList list)
	{
		int count = children.size();
		// Walks backward so removing a child does not shift the indices still to be visited; every
		// existing option list is removed before the new one is added.
		for (int i = count - 1; i >= 0; i--)
		{
			JetObject o = (JetObject)children.elementAt(i);
			if (o instanceof JetRptColGrpOptionList)
			{
				remove(o);
			}
		}
		add(list);
	}

	/**
	 * 取得分组选项
	 *
	 * @return 分组选项
	 */
	public JetRptColGrpOptionList getGroupOptions()
	{
		// Returns the first option list among the children, or null when there is none.
		int count = children.size();
		for (int i = 0; i < count; i++)
		{
			JetObject o = (JetObject)children.elementAt(i);
			if (o instanceof JetRptColGrpOptionList)
			{
				return (JetRptColGrpOptionList)o;
			}
		}
		return null;
	}

	/**      
	  * 是否在groupName分组时排序
	  */
	public boolean isSortOnGroup(String groupName)
	{
		// Defaults to true when there is no option list or no matching group. Names match
		// case-insensitively, so an option named Region with sorting off makes
		// isSortOnGroup("region") return false.
		boolean isSortOn = true;
		JetRptColGrpOptionList groupOptionList = this.getGroupOptions();
		if (groupOptionList != null)
		{
		  Vector v = groupOptionList.getGroupOptions();
		  for (int i = 0; i < v.size(); i++)
		  {
			JetRptColGrpOption option = (JetRptColGrpOption)v.elementAt(i);
			if (option.getGroupName().equalsIgnoreCase(groupName))
			  return option.isSortOn();
		  }
		}
		return isSortOn;
	}

}
