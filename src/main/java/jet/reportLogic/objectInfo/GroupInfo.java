/*
 * Models a report group: it holds the group-by field, ordered lists of group headers and footers,
 * and a list of children that may be details or nested groups, plus layout flags for the group
 * name. Each add or set of headers, footers or children also points the added object back at this
 * group through its setParent, and headers and footers get their type stamped, so the tree can be
 * walked both ways. The group-by field is kept twice, in groupFieldInfo and in the superclass
 * through setGroupBy, and both field setters update the two together. actionStatus records whether
 * this group is to be added, replaced or left alone.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.icontrols.PropValueInfo;
import jet.report.specialFunc.SpecialFunction;

public class GroupInfo extends AbstractGroupInfo
{
	/**
	 * parallel/combine type
	 */
	private boolean parallel;
	private Vector headerInfos;
	private Vector footerInfos;
	/**
	 * Holds DetailInfo or GroupInfo objects, which get this group as parent when added here;
	 * objects of other types are stored without a parent link.
	 */
	private Vector children; // Detail or Group
	private DisplayFieldInfo groupFieldInfo;
	private boolean createWithGroupName;

	private boolean indentGroupName;

	private int indentSize;
	private String instName;

	/**
	 * One of ACTION_STATUS_NO_ACTION, ACTION_STATUS_ADD or ACTION_STATUS_REPLACE.
	 */
	private int actionStatus = ACTION_STATUS_ADD;

	// no more action should be done.
	public static final int ACTION_STATUS_NO_ACTION = 0;

	//add 
	public static final int ACTION_STATUS_ADD = 1;

	// Replace 
	public static final int ACTION_STATUS_REPLACE = 2;

	/**
	 * The owner of this group, set by a containing group's addChild or setChildren, and null until
	 * something calls setParent.
	 */
	private Object parent;
	// 是否同时生成GroupColumnInfo。
	private boolean createGroupColumn = false;
	// 是否Group跟GroupHeader合并成一个。
	private boolean combineGroupHeader = false;

	/**
	 * 表示groupName放在GroupHeader的什么位置。
	 */
	private int groupNameLocation = GROUP_NAME_LOCATION_LEFT_ABOVE;
	private Object groupNameContainer;

	/**
	 * Group Name放在group header的上方
	 */
	public static final int GROUP_NAME_LOCATION_ABOVE = 0;

	/**
	 * Group Name放在group header的左边
	 */
	public static final int GROUP_NAME_LOCATION_LEFT = 1;

	/**
	 * Group Name 在Group Header的上方和左边
	 */
	public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;

	// groupname所在的行
	private int groupNameRowLocation = 0;

	//　第一条显示的记录
	private Object firstVisibleRow = null;

	public GroupInfo(String blGroupBy, String groupField, int groupType)
	{
		this(blGroupBy, groupField, groupType, null);
	}

	public GroupInfo(String blGroupBy, String groupField, int groupType, SpecialFunction func)
	{
		this(blGroupBy, groupField, groupType, func, true);
	}

	/**
	 * Both shorter constructors end here with doseWithRG true, so createWithGroupName starts false
	 * only when this constructor is called with false.
	 */
	public GroupInfo(String blGroupBy, String groupField, int groupType, SpecialFunction func, boolean doseWithRG)
	{
		super(blGroupBy, groupField);
		setSortType(groupType);
		setSpecialFunction(func);
		// Built from the same BL name and field passed to the superclass, with this group passed
		// in, so getGroupFieldName and getBLName read their answers from it.
		groupFieldInfo = new DisplayFieldInfo(blGroupBy, groupField, null, this, 6000, 1037, 0, 0);
		headerInfos = new Vector();
		footerInfos = new Vector();
		children = new Vector();

		// Types 0, 1 and 3 get an AdvanceOption; every other type gets a SpecifieldOption built
		// with "Others". The same value was passed to setSortType above.
		if (groupType == 0 || groupType == 1
				|| groupType == 3)
		{
			setAdvOption(new AdvanceOption());
		}
		else
		{
			setSpecOption(new SpecifieldOption("Others"));
		}
		createWithGroupName = doseWithRG;
	}

	public DisplayFieldInfo getGroupFieldInfo()
	{
		return groupFieldInfo;
	}

	public void setGroupFieldInfo(DisplayFieldInfo groupFieldInfo)
	{
		// The argument is read at once, so it must be non-null; its BL name and field name are
		// then copied into the superclass group-by so both copies agree.
		this.groupFieldInfo = groupFieldInfo;
		setGroupBy(this.groupFieldInfo.getBLName(), this.groupFieldInfo.getFieldName());
	}

	public String getGroupFieldName()
	{
		return this.groupFieldInfo.getFieldName();
	}
	
	public void setGroupFieldName(String fieldName)
	{
		// Changes only the field name: the superclass keeps its current BL name, and
		// groupFieldInfo gets the same new field name.
		setGroupBy(this.getBLGroupBy(), fieldName);
		this.groupFieldInfo.setFieldName(fieldName);
	}
	
	public Vector getChildren()
	{
		return children;
	}

	public void setChildren(Vector children)
	{
		// The argument is read at once, so it must not be null. Each DetailInfo or GroupInfo
		// element is pointed at this group before the vector replaces the old list; the old
		// children keep their parent links.
		int i;
		int len = children.size();
		Object tmp;
		for (i = 0;i < len;i++)
		{
			tmp = children.get(i);
			if (tmp instanceof DetailInfo)
			{
				((DetailInfo)tmp).setParent(this);
			}
			else if (tmp instanceof GroupInfo)
			{
				((GroupInfo)tmp).setParent(this);
			}
		}
		this.children = children;
	}

	public void addChild(int index, Object child)
	{
		// The parent is set before the insert, so if Vector.add throws for an index outside
		// 0..size the child already points at this group.
		if (child instanceof DetailInfo)
		{
			((DetailInfo)child).setParent(this);
		}
		else if (child instanceof GroupInfo)
		{
			((GroupInfo)child).setParent(this);
		}
		children.add(index, child);
	}

	public boolean addChild(Object child)
	{
		if (child instanceof DetailInfo)
		{
			((DetailInfo)child).setParent(this);
		}
		else if (child instanceof GroupInfo)
		{
			((GroupInfo)child).setParent(this);
		}
		return children.add(child);
	}

	public void clearChildren()
	{
		// Empties the list only; the removed children keep this group as their parent, as they do
		// with either removeChild overload.
		children.clear();
	}

	/**
	 * Returns null when the index is past the end.
	 */
	public Object getChild(int index)
	{
		// Only indexes past the end are caught; a negative index still throws from Vector.get.
		if (index >= children.size())
		{
			return null;
		}
		return children.get(index);
	}

	public Object removeChild(int index)
	{
		return children.remove(index);
	}

	public boolean removeChild(Object child)
	{
		return children.remove(child);
	}

	/**
	 * Group是否采用并排合并的形式。
	 */
	public boolean isParallel()
	{
		return parallel;
	}

	public void setParallel(boolean parallel)
	{
		this.parallel = parallel;
	}

	public Vector getFooterInfos()
	{
		return footerInfos;
	}

	public void setFooterInfos(Vector headerInfos)
	{
		// Each element must be a FooterInfo, or the cast throws; each gets this group as parent
		// and footer type 1. A null vector skips the loop and is stored as the new list.
		int i, len;
		len = 0;
		if (headerInfos != null)
		{
			len = headerInfos.size();
		}
		FooterInfo tmp;
		for (i = 0;i < len;i++)
		{
			tmp = (FooterInfo)headerInfos.get(i);
			tmp.setParent(this);
			tmp.setFooterType(1);
		}
		this.footerInfos = headerInfos;
	}

	public void addFooterInfo(int index, FooterInfo info)
	{
		// Both add overloads stamp the same parent and footer type 1 as setFooterInfos, so footers
		// added either way look alike.
		info.setParent(this);
		info.setFooterType(1);
		footerInfos.add(index, info);
	}

	public boolean addFooterInfo(FooterInfo info)
	{
		info.setParent(this);
		info.setFooterType(1);
		return footerInfos.add(info);
	}

	public void clearFooterInfos()
	{
		footerInfos.clear();
	}

	public FooterInfo getFooterInfo(int index)
	{
		return (FooterInfo)footerInfos.get(index);
	}

	public FooterInfo removeFooterInfo(int index)
	{
		return (FooterInfo)footerInfos.remove(index);
	}

	public boolean removeFooterInfo(FooterInfo info)
	{
		return footerInfos.remove(info);
	}

	public Vector getHeaderInfos()
	{
		return headerInfos;
	}

	public void setHeaderInfos(Vector headerInfos)
	{
		// Same rules as setFooterInfos, but each element must be a HeaderInfo and gets type
		// GROUP_HEADER_INFO.
		int i, len;
		len = 0;
		if (headerInfos != null)
		{
			len = headerInfos.size();
		}
		HeaderInfo tmp;
		for (i = 0;i < len;i++)
		{
			tmp = (HeaderInfo)headerInfos.get(i);
			tmp.setParent(this);
			tmp.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
		}
		this.headerInfos = headerInfos;
	}

	public void addHeaderInfo(int index, HeaderInfo info)
	{
		info.setParent(this);
		info.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
		headerInfos.add(index, info);
	}

	public boolean addHeaderInfo(HeaderInfo info)
	{
		info.setParent(this);
		info.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
		return headerInfos.add(info);
	}

	public void clearHeaderInfos()
	{
		headerInfos.clear();
	}

	public HeaderInfo getHeaderInfo(int index)
	{
		return (HeaderInfo)headerInfos.get(index);
	}

	public HeaderInfo removeHeaderInfo(int index)
	{
		return (HeaderInfo)headerInfos.remove(index);
	}

	public boolean removeHeaderInfo(HeaderInfo info)
	{
		return headerInfos.remove(info);
	}

	public String getBLName()
	{
		return groupFieldInfo.getBLName();
	}

	public boolean doseCreateWithGroupName()
	{
		return createWithGroupName;
	}

	public void setCreateWithGroupName(boolean with)
	{
		this.createWithGroupName = with;
	}

	@Override
	public Hashtable getPropertyValues()
	{
		// A new Hashtable filled from the superclass map, so adding or removing keys on the result
		// leaves that map untouched; the values themselves are shared.
		return new Hashtable(super.getPropertyValues());
	}

	public Object setProperty(String propName, String propVal)
	{
		// The old PropValueInfo is read before the new value is written, so the return is the
		// previous value object, or null when the property had none; propVal is passed to
		// setPropertyValue twice.
		PropValueInfo tmp = getPropertyValue(propName);
		setPropertyValue(propName, propVal, propVal);
		return tmp == null ? null : tmp.getValueObj();
	}

	/**
	 * @return Returns the indentGroupName.
	 */
	public boolean isIndentGroupName()
	{
		return indentGroupName;
	}

	/**
	 * @param indentGroupName
	 *          The indentGroupName to set.
	 */
	public void setIndentGroupName(boolean indentGroupName)
	{
		this.indentGroupName = indentGroupName;
	}

	/**
	 * @return Returns the indentSize.
	 */
	public int getIndentSize()
	{
		return indentSize;
	}

	/**
	 * @param indentSize
	 *          The indentSize to set.
	 */
	public void setIndentSize(int indentSize)
	{
		this.indentSize = indentSize;
	}

	/**
	 * @return Returns the instName.
	 */
	public String getInstName()
	{
		return instName;
	}

	/**
	 * @param instName
	 *          The instName to set.
	 */
	public void setInstName(String instName)
	{
		this.instName = instName;
	}

	public Object getParent()
	{
		return parent;
	}

	public void setParent(Object parent)
	{
		this.parent = parent;
	}

	public int getActionStatus()
	{
		return actionStatus;
	}

	public void setActionStatus(int actionStatus)
	{
		// Any int is stored; toString shows values other than ACTION_STATUS_ADD and
		// ACTION_STATUS_REPLACE as NoAction.
		this.actionStatus = actionStatus;
	}

	public boolean isCombineGroupHeader()
	{
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean combineGroupHeader)
	{
		this.combineGroupHeader = combineGroupHeader;
	}

	public boolean isCreateGroupColumn()
	{
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn)
	{
		this.createGroupColumn = createGroupColumn;
	}

	public int getGroupNameLocation()
	{
		return groupNameLocation;
	}

	public void setGroupNameLocation(int combineType)
	{
		// Stored without a check; the GROUP_NAME_LOCATION constants are the values this class
		// defines, with LEFT_ABOVE as the default.
		this.groupNameLocation = combineType;
	}

	public Object getGroupNameContainer()
	{
		return groupNameContainer;
	}

	public void setGroupNameContainer(Object object)
	{
		this.groupNameContainer = object;
	}

	/**
	 * @return Returns the groupNameRowLocation.
	 */
	public int getGroupNameRowLocation()
	{
		return groupNameRowLocation;
	}

	/**
	 * @param groupNameRowLocation
	 *          The groupNameRowLocation to set.
	 */
	public void setGroupNameRowLocation(int groupNameRowLocation)
	{
		this.groupNameRowLocation = groupNameRowLocation;
	}

	/**
	 * @return Returns the firstVisibleRow.
	 */
	public Object getFirstVisibleRow()
	{
		return firstVisibleRow;
	}

	/**
	 * @param firstVisibleRow
	 *          The firstVisibleRow to set.
	 */
	public void setFirstVisibleRow(Object firstVisibleRow)
	{
		this.firstVisibleRow = firstVisibleRow;
	}
	
	@Override
	public String toString()
	{
		// Example: an added group prints "Action status: Add[Type=", its group type, ",groupBy="
		// and the field name, then the advanced option's text with no separator, then sort,
		// special function, spec option and filters, and a closing bracket.
		StringBuffer buf = new StringBuffer();
		buf.append("Action status: "+this.actionStatusText());
		
		buf.append("[Type=");
		buf.append(this.getGroupType());
		buf.append(",groupBy=");
		buf.append(this.getGroupFieldName());
		
		buf.append(this.getAdvOption());
		
		buf.append(" sort: "+this.getSortInfos());
		buf.append(" secialFunc: "+this.getSpecialFunction());
		buf.append(" specOption: "+this.getSpecOption());
		buf.append(" groupFilters:"+this.getGroupFilterInfos());
		
		buf.append("]");
		
		return buf.toString();
	}
	
	private String actionStatusText()
	{
		// Maps 1 to Add and 2 to Replace; 0 and any other number give NoAction.
		if(this.actionStatus == ACTION_STATUS_ADD)
		{
			return "Add";
		}
		if(this.actionStatus == ACTION_STATUS_REPLACE)
		{
			return "Replace";
		}
		return "NoAction";
	}
}
