/*
 * Forms a node in a tree of groups, holding its model, parent, children, group value, column
 * values and record counts. peekValues copies the node's columns into a record, and DSGroupList
 * calls it on each ancestor in turn. Groups for other data branches are kept as siblings, and get
 * resolves the node for a branch through them. Group names come from the group value unless
 * setDSGroupName overrides them.
 */
package jet.datastream;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;

public class DSLeafGroup implements Containable
{
	DSGroupModel model;
	DSLeafGroup parent;
	DbValue[] values;
	DbValue[] dbValues;
	public DbValue groupValue;
	Vector subs;
	private int recordCount = 0;
	private Hashtable branchToRecordSize;
	public DSLeafGroup(int size)
	{
		// A size of 0 leaves values null, and peekValues skips a null array.
		if(size != 0)
			values = new DbValue[size];
	}
	public DSLeafGroup(int size,DSGroupModel model, DbValue groupValue)
	{
		if(size != 0)
			values = new DbValue[size];
		this.model = model;
		this.groupValue = groupValue;
	}
	public void setRecordCount(int count)
	{
		recordCount = count;		
	}
	public void setBranchToRecordSize(Hashtable size)
	{
		branchToRecordSize = size;
	}
	void peekValues(JRecord record)
	{
		if(values != null)
		{
			for( int i =0; i<values.length;i++)
			{
				// A column value is copied only when the record model has a cell of that name; db
				// values below are copied with no such check.
				if(record.getRecordModel().indexOfCell(values[i].getColDesc().colName)!=-1)
					record.getCell(values[i].getColDesc()).set(values[i]);
			}
		}
		if(dbValues != null)
		{
			for( int i =0; i<dbValues.length;i++)
			{
				record.getCell(dbValues[i].getColDesc()).set(dbValues[i]);
			}
		}
	}
	public void add(DSLeafGroup group)
	{
		if(subs == null)
		{
			subs = new Vector();
		}
		// Vector.contains uses equals, which is not overridden here, so adding the same child
		// twice is ignored and its parent is set only once.
		if(!subs.contains(group))
		{
			subs.addElement(group);
			group.setParent(this);
		}
	}
	public java.util.Vector getChildren()
	{
		return subs;
	}
	public DSLeafGroup getParent()
	{
		return parent;
	}
	public void setParent(DSLeafGroup parent)
	{
		this.parent = parent;
	}
	public  DbValue[] getValues()
	{
		return values;
	}
	public  DbValue[] getDbValues()
	{
		return dbValues;
	}
	public DbValue getGroupValue()
	{
		return groupValue;
	}
	public String getEncodedGroupName(String encoding)
	{
		if(groupValue == null)
			return "Report";
		else
		{
			// A character value is decoded from its raw bytes in the given encoding; an unknown
			// encoding falls back to toString.
			if(groupValue instanceof DbChar && encoding != null)
			{
				try {
					return new String(((DbChar)groupValue).getRaw(),encoding);
				} catch (UnsupportedEncodingException e) {
					return groupValue.toString();
				}
			}
			else
				return groupValue.toString();
		}
	}
	public String getGroupName()
	{
		if(groupValue==null)
			return "Report";
		else
			return groupValue.toString();
	}
	public String getGroupBy()
	{
		// model is null after the one-argument constructor until makeGroup sets it.
		return model.groupby;
	}
	public int sizeOfRecords()
	{
		return recordCount;
	}
	public int sizeOfRecords(int branchIdx)
	{
		// branchIdx is boxed as the key; the map must hold every branch asked for, since a missing
		// key gives null, which fails to unbox.
		if(branchIdx != -1 && branchToRecordSize!= null)
			return ((Integer)branchToRecordSize.get(branchIdx)).intValue();
		else
			return recordCount;
	}
	public DSGroupModel getGroupModel()
	{
		return model;
	}
	
	int branchIdx=-1;
	/**
	 * siblingIdxs and siblings are parallel lists: the branch at index i belongs to the group at
	 * index i.
	 */
	Vector siblingIdxs;
	Vector siblings;
	public void setBranchIdx(int idx)
	{
		branchIdx = idx;
	}
	public int getBranchIdx()
	{
		return branchIdx;
	}
	
	public void addSibling(int branchIdx,DSLeafGroup g)
	{
		if(siblingIdxs == null)
		{
			siblingIdxs = new Vector();
			siblings = new Vector();
		}
		siblingIdxs.add(Integer.valueOf(branchIdx));
		siblings.add(g);
	}
	public DSLeafGroup get(int branchIdx)
	{
		// Lookup order: this node for -1, its own branch, or no siblings; then a sibling with that
		// exact branch; then the first sibling whose model lists the branch as a child; otherwise
		// this node.
		if(branchIdx == -1||branchIdx==this.branchIdx||siblingIdxs==null)return this;
		int index = siblingIdxs==null?-1:siblingIdxs.indexOf(Integer.valueOf(branchIdx));
		if(index!=-1)
			return (DSLeafGroup)siblings.elementAt(index);
		int len = siblings.size();
		for(int i=0;i<len;i++)
		{
			DSLeafGroup group = (DSLeafGroup)siblings.elementAt(i);
			if(group.model.isChildBranch(branchIdx))
				return group;
		}
		return this;
	}
	private String dsGroupName;
	public void setDSGroupName(String s){
		dsGroupName = s;
    }
	public String getDSGroupName(){
		// DSGroupList.peekGroupNames reads names through here, so a set name replaces the
		// group-value text there.
		if(dsGroupName == null){
			return getGroupName();
		}else
			return dsGroupName;
	}
}
