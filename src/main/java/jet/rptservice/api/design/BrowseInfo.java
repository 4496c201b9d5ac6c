/*
 * Holds one position in a report's group tree for the browse methods of DesignService: a group
 * value, a group name, branch, group and group-number indexes, a two-dimensional node-index array
 * and a panel instance name. Each constructor fills a different subset of these and there are no
 * setters, so an object keeps the fields it was built with. Any int field a constructor does not
 * set stays -1 and any reference field stays null, so readers must treat -1 and null as "not
 * given".
 */
package jet.rptservice.api.design;

import jet.connect.DbValue;
import jet.rptservice.util.Tools;

public class BrowseInfo
{
	private DbValue value;

	private String groupName;

	/**
	 * Stays -1 unless built by one of the four constructors that take a branchIndex argument.
	 */
	private int branchIndex = -1;

	/**
	 * Only the (groupNo, value, grpPanelInsname) constructor sets this; every other object reports
	 * -1.
	 */
	private int groupNo = -1;

	private int[][] groupNodeIndex = null;

	/**
	 * Set by the (groupIndex, groupName), three-int-name, five-argument and four-argument value
	 * constructors; otherwise -1.
	 */
	private int groupIndex = -1;

	private String grpPanelInsname;

	public BrowseInfo(DbValue value, String grpPanelInsname)
	{
		this.value = value;
		this.grpPanelInsname = grpPanelInsname;
	}

	public BrowseInfo(String groupName, int branchIndex)
	{
		this.groupName = groupName;
		this.branchIndex = branchIndex;
	}

	public BrowseInfo(String groupName, int branchIndex, int[][] groupNodeIndex)
	{
		this.groupName = groupName;
		this.branchIndex = branchIndex;
		this.groupNodeIndex = groupNodeIndex;
	}

	public BrowseInfo(int groupNo, DbValue value, String grpPanelInsname)
	{
		this.groupNo = groupNo;
		this.value = value;
		this.grpPanelInsname = grpPanelInsname;
	}

	public BrowseInfo(DbValue value, int[][] groupNodeIndex, String grpPanelInsname)
	{
		this.value = value;
		this.groupNodeIndex = groupNodeIndex;
		this.grpPanelInsname = grpPanelInsname;
	}

	public BrowseInfo(int groupIndex, String groupName)
	{
		this.groupIndex = groupIndex;
		this.groupName = groupName;
	}
	/**
	 * Delegates to the name-and-branch constructor first, so groupNo stays -1 and value,
	 * groupNodeIndex and grpPanelInsname stay null.
	 */
	public BrowseInfo(int groupIndex, String groupName, int branchIndex)
	{
		this(groupName, branchIndex);
		this.groupIndex = groupIndex;

	}
	/**
	 * Chains through the three-argument constructor, leaving only groupNo at -1 and
	 * grpPanelInsname null.
	 */
	public BrowseInfo(int groupIndex, String groupName, int branchIndex, int[][] groupNodeIndex, DbValue value)
	{
		this(groupIndex, groupName, branchIndex);
		this.groupNodeIndex = groupNodeIndex;
		this.value = value;
	}

	public BrowseInfo(DbValue value, int[][] groupNodeIndex, String grpPanelInsname,int groupIndex)
	{
		this(value, groupNodeIndex, grpPanelInsname);
		this.groupIndex = groupIndex;		
	}
	
	public String getGroupName()
	{
		return groupName;
	}
	
	public int getGroupIndex()
	{
		return groupIndex;
	}

	public DbValue getValue()
	{
		return value;
	}

	public int getBranchIndex()
	{
		return branchIndex;
	}

	public int getGroupNo()
	{
		return groupNo;
	}

	/**
	 * Hands back the stored array itself, so a caller that writes into it changes this object as
	 * well.
	 */
	public int[][] getGroupNodeIndex()
	{
		return groupNodeIndex;
	}

	public String getGrpPanelInsname()
	{
		return grpPanelInsname;
	}

	/**
	 * The label "groupNumber" prints groupNo while "groupNo" prints the node-index array; a null
	 * value, name or instance name appears as the text "null" through string concatenation.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("groupValue: " + value).append(" groupBy: " + groupName).append(" branchIndex: " + branchIndex)
				.append(" groupNumber: " + groupNo).append(" groupNo: " + Tools.toString(groupNodeIndex))
				.append(" groupIndex: " + groupIndex)
				.append(" grpinsname: " + grpPanelInsname);
		return buf.toString();
	}
}
