/*
 * Models one node of a grouping tree: a leaf node collects detail records, an inner node collects
 * child groups, and the leafGroup flag decides which list the add methods and getChildrenSize use.
 * Around that it keeps the group's name values, a summary record, block positions, a path array
 * and a free-form attribute map, all filled in by callers. setLeafGroup has to be called before
 * adding children, because adds that do not match the flag are dropped.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.GroupPathInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WRecord;

public class WGroupImpl implements WGroup
{
    public void setDetailRecords(List detailRecords)
    {
        this.detailRecords = detailRecords;
    }

    public WDbValue getGroupName()
    {
        return groupName;
    }

    public void setGroupName(WDbValue groupName)
    {
        this.groupName = groupName;
    }

    public void setSubGroups(List subGroups)
    {
        this.subGroups = subGroups;
    }

    public boolean isLeafGroup()
    {
        return leafGroup;
    }

    public void setLeafGroup(boolean leafGroup)
    {
        this.leafGroup = leafGroup;
    }

    private List detailRecords = null;
    private WDbValue groupName;
    private List subGroups = null;
    private boolean leafGroup;
    private int groupIndex;
    private WRecord groupRecord;
    
    
	/**
	 * Replaces the whole sub-group list with the one given, whatever leafGroup is, unlike
	 * addSubGroup which appends.
	 */
	public void addSubGroups(List subGroups)
	{
		this.subGroups = subGroups;
	}

	public int getGroupIndex()
	{
		return groupIndex;
	}

	public List getDetailRecords()
	{
		return detailRecords;
	}

	public WRecord getGroupRecord()
	{
		return groupRecord;
	}
	
	public void setGroupRecord(WRecord value)
	{
		groupRecord = value;
	}
	

	public void setGroupIndex(int groupIndex)
	{
		this.groupIndex = groupIndex;
	}

	public List getSubGroups()
	{
		return subGroups;
	}
	public void addDetailRecord(WRecordImpl record)
	{
		// On a non-leaf group the record is discarded without notice; the list is created on the
		// first accepted add.
		if(leafGroup)
		{
			if(null == detailRecords)
				detailRecords = new ArrayList();
			detailRecords.add(record);
		}
	}
	public void addSubGroup(WGroupImpl group)
	{
		// On a leaf group the child is discarded without notice; the list is created on the first
		// accepted add.
		if(!leafGroup)
		{
			if(null == subGroups)
				subGroups = new ArrayList();
			subGroups.add(group);
		}
	}
	
	/**
	 * Both positions start at -1 until a caller sets them.
	 */
	private int firstPosInBlock = -1;
	private int lastPosInBlock = -1;
	public int getFirstPosInBlock()
	{
		return firstPosInBlock;
	}
	public void setFirstPosInBlock(int pos)
	{
		firstPosInBlock = pos;
	}
	public int getLastPosInBlock()
	{
		return lastPosInBlock;
	}
	public void setLastPosInBlock(int pos)
	{
		lastPosInBlock = pos;
	}
	
	int[][] groupPath = null;

	public int[][] getGroupPath()
	{
		return groupPath;
	}
	public void setGroupPath(int[][] value)
	{
		this.groupPath = value;
	}
	/**
	 * Counts only the list matching the leaf flag, so a leaf that also has sub-groups set reports
	 * just its detail records; a list never created counts as 0.
	 */
	public int getChildrenSize()
	{
		if(leafGroup)
		{
			if(null == detailRecords)
				return 0;
			return detailRecords.size();
		}
		else
		{
			if(null == subGroups)
				return 0;
			return subGroups.size();
		}
	}
	public GroupPathInfo getGroupPathInfo()
	{
		return null;
	}
	
	/**
	 * Stored separately from getChildrenSize and not kept in step with either list.
	 */
	private int childrenNumber;
	
	public int getChidrenNumber()
	{
		return childrenNumber;
	}
	
	public void setChildrenNumber(int childrenNumber)
	{
		this.childrenNumber = childrenNumber;
	}
	
	
	private Map attributes = new HashMap();

	public void setAttributes(Map attribute)
	{
		this.attributes = attribute;
	}
	
	public void addAttribute(String name, Object value)
	{
		// Recreates the map if setAttributes(null) cleared it.
		if(attributes == null)
			attributes = new HashMap();
		attributes.put(name , value);
	}
	public Map getAttributes() 
	{
		return this.attributes;
	}
	
	private List groupNames;
	
	public List getGroupNames() 
	{
		return groupNames;
	}

	public void setGroupNames(List groupNames) 
	{
		this.groupNames = groupNames;
	}
	
	public void addGroupName(WDbValue value) 
	{
		// Created on first use, so getGroupNames returns null until a name is added or a list is
		// set.
		if (groupNames == null)
			groupNames = new ArrayList();
		groupNames.add(value);
	}

	/**
	 * @see jet.dataservice.api.adapter.WGroup#isNoRecord()
	 */
	private boolean noRecord;
	public boolean isNoRecord()
	{
		return noRecord;
	}
	
	public void setNoRecord(boolean value)
	{
		this.noRecord = value;
	}
}
