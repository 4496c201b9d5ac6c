/*
 * Describes a report table as a tree of row infos. Header infos come first, then children, which
 * are group and detail infos, and footer infos come last. Groups nest further headers, children
 * and footers. Adding children, headers or footers through the constructors or setters links each
 * one back to this table as parent, and headers and footers get type 2. getRowInfo flattens the
 * tree into display order. The detail width is the sum of detail field widths, or heights when the
 * table is horizontal. The remaining fields hold table options: data set and filter, sort order,
 * style flags, size, environment and creation way.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class TableInfo extends ObjectTemplatePropInfo
{

    private IExpression filter;

    /**
     * Every constructor sets this to true; only setInheritDataSet changes it afterwards.
     */
    private boolean inheritDataSet;
    /**
     * Stored under the DataSet type, but the constructors and setDataSet accept only
     * JetRptDataSet, which getDataSet casts back to.
     */
    private DataSet dataSet;
    private Vector footerInfos;
    private Vector headerInfos;
    private Vector children;
    private boolean horizontal;
    private AdvanceOption advOption;
    private Vector sortInfos;

    private String style;
    private boolean styleInherit = true;// default is true.
    private boolean clearCurStyle = false;

    // Still support summary rows vertical align or not
    private boolean alignSummaryVertically = false;

    /**
     * clmNum and rowNum are plain values that callers set; nothing here derives them from the
     * children.
     */
    private int clmNum;
    private int rowNum;

    private Vector columnInfos;

    // Table Contents that have been counted out
    private Object countedTableContents = null;

    /** Report environment definition constants. */
    public static final int TABLE_FOR_DEFAULT = 0;
    public static final int TABLE_FOR_STUDIO = 1;
    public static final int TABLE_FOR_DHTML = 2;

    /** The environment to run the report. */
    private int tableEnv = TABLE_FOR_DEFAULT;

    /** Table creating way constants. */
    public static final int CREATE_TABLE_WAY_GROUP_ABOVE = TableGroupParamsInfo.GROUP_NAME_LOCATION_ABOVE;
    /**
     * Creation ways 0 to 2 share their values with TableGroupParamsInfo's group name locations:
     * ABOVE is 0, LEFT is 1 and LEFT_ABOVE is 2.
     */
    public static final int CREATE_TABLE_WAY_GROUP_LEFT = TableGroupParamsInfo.GROUP_NAME_LOCATION_LEFT;
    public static final int CREATE_TABLE_WAY_GROUP_LEFT_ABOVE = 2;
    public static final int CREATE_TABLE_WAY_SUMMARY_TABLE = 3;
    /**
     * Private value 4 marks that no creation way was chosen; callers can only read it back through
     * getCreateTableWay.
     */
    private static final int CREATE_TABLE_WAY_DEFAULT = 4;

    /** Current table creating way. */
    private int createTableWay = CREATE_TABLE_WAY_DEFAULT;

    /** The universe for the table object. */
    private JetUUniverse universe;

    public TableInfo(JetUUniverse unv, JetRptDataSet dataSet,
        IExpression filter, Vector children)
    {
        this(unv, dataSet, filter, children, false);
    }

    /**
     * The header and footer vectors start empty here. The constructors taking a HeaderInfo and
     * FooterInfo fill them afterwards.
     */
    public TableInfo(JetUUniverse unv, JetRptDataSet dataSet,
        IExpression filter, Vector children, boolean horizontal)
    {
        this.inheritDataSet = true;
        this.dataSet = dataSet;
        this.filter = filter;
        this.children = children;
        // A null children vector is accepted and skips the loop. Entries that are neither
        // GroupInfo nor DetailInfo are kept without a parent link.
        for (int i = 0; children != null && i < children.size(); i++)
        {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo)
            {
                ((GroupInfo) obj).setParent(this);
            }
            else if (obj instanceof DetailInfo)
            {
                ((DetailInfo) obj).setParent(this);
            }
        }
        this.horizontal = horizontal;

        footerInfos = new Vector(1);
        headerInfos = new Vector(1);
        columnInfos = new Vector();
        this.universe = unv;
    }

    public TableInfo(JetUUniverse unv, JetRptDataSet dataSet,
        IExpression filter, HeaderInfo headerInfo, FooterInfo footerInfo,
        Vector children, boolean horizontal)
    {
        this(unv, dataSet, filter, children, horizontal);
        // Header and footer must be non-null, because the loops below call setParent on each
        // entry. Each vector holds just the one entry at this point, so each loop runs once.
        this.headerInfos.add(headerInfo);
        for (int i = 0; i < headerInfos.size(); i++)
        {
            HeaderInfo temp = (HeaderInfo) headerInfos.get(i);
            temp.setParent(this);
            temp.setHeaderType(2);
        }
        this.footerInfos.add(footerInfo);
        for (int i = 0; i < footerInfos.size(); i++)
        {
            FooterInfo temp = (FooterInfo) footerInfos.get(i);
            temp.setParent(this);
            temp.setFooterType(2);
        }
    }

    public TableInfo(JetUUniverse unv, JetRptDataSet dataSet,
        IExpression filter, HeaderInfo headerInfo, FooterInfo footerInfo,
        Vector children, int width, int height, boolean horizontal)
    {
        this(unv, dataSet, filter, headerInfo, footerInfo, children, horizontal);
        // width and height are not declared in this class, so these assignments set the fields
        // inherited from ObjectTemplatePropInfo.
        this.width = width;
        this.height = height;
    }

    /**
     * get table dataSet info, may be null
     * 
     * @return table dataSet info
     */
    public JetRptDataSet getDataSet()
    {
        return (JetRptDataSet) dataSet;
    }

    /**
     * @param dataSet
     *            table dataSet
     */
    public void setDataSet(JetRptDataSet dataSet)
    {
        this.dataSet = dataSet;
    }

    public IExpression getFilter()
    {
        return filter;
    }

    public void setFilter(IExpression filter)
    {
        this.filter = filter;
    }

    public Vector getChildren()
    {
        return children;
    }

    public void setChildren(Vector children)
    {
        this.children = children;
        // Links parents in the same way as the constructor, so a replaced children vector is
        // linked to this table too.
        for (int i = 0; children != null && i < children.size(); i++)
        {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo)
            {
                ((GroupInfo) obj).setParent(this);
            }
            else if (obj instanceof DetailInfo)
            {
                ((DetailInfo) obj).setParent(this);
            }
        }
    }

    public void addChild(int index, Object obj)
    {
        // The index must lie between 0 and the current size, or the Vector throws. The parent is
        // set after the insert succeeds.
        children.add(index, obj);
        if (obj instanceof GroupInfo)
        {
            ((GroupInfo) obj).setParent(this);
        }
        else if (obj instanceof DetailInfo)
        {
            ((DetailInfo) obj).setParent(this);
        }
    }

    public boolean addChild(Object obj)
    {
        if (obj instanceof GroupInfo)
        {
            ((GroupInfo) obj).setParent(this);
        }
        else if (obj instanceof DetailInfo)
        {
            ((DetailInfo) obj).setParent(this);
        }
        // The parent link is set before the add, and Vector.add always returns true.
        return children.add(obj);
    }

    public void clearChildren()
    {
        children.clear();
    }

    public Object getChild(int i)
    {
        return children.get(i);
    }

    public Object removeChild(int i)
    {
        return children.remove(i);
    }

    public boolean removeChild(Object obj)
    {
        return children.remove(obj);
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public void setWidth(int width)
    {
        this.width = width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public void setHeight(int height)
    {
        this.height = height;
    }

    public FooterInfo getFooterInfo()
    {
        // Only the first footer is returned, although addFooterInfo can hold more.
        if (footerInfos == null || footerInfos.size() <= 0)
            return null;
        else
            return (FooterInfo) footerInfos.get(0);
    }

    public void setFooterInfo(FooterInfo footerInfo)
    {
        // When a footer exists, only the first one is replaced; otherwise the new one is appended.
        // Both paths set the parent to this table and the footer type to 2.
        if (footerInfos.isEmpty())
            addFooterInfo(footerInfo);
        else
        {
            footerInfo.setParent(this);
            footerInfo.setFooterType(2);
            footerInfos.set(0, footerInfo);
        }
    }

    public Vector getFooterInfos()
    {
        return footerInfos;
    }

    public void addFooterInfo(FooterInfo footerInfo)
    {
        footerInfo.setParent(this);
        footerInfo.setFooterType(2);
        footerInfos.add(footerInfo);
    }

    public HeaderInfo getHeaderInfo()
    {
        if (headerInfos == null || headerInfos.size() <= 0)
            return null;
        else
            return (HeaderInfo) headerInfos.get(0);
    }

    public void setHeaderInfo(HeaderInfo headerInfo)
    {
        // Works like setFooterInfo: it replaces the first header or appends one, and sets the
        // parent and type 2 either way.
        if (headerInfos.isEmpty())
            addHeaderInfo(headerInfo);
        else
        {
            headerInfo.setParent(this);
            headerInfo.setHeaderType(2);
            headerInfos.set(0, headerInfo);
        }
    }

    public Vector getHeaderInfos()
    {
        return headerInfos;
    }

    public void addHeaderInfo(HeaderInfo headerInfo)
    {
        headerInfo.setParent(this);
        headerInfo.setHeaderType(2);
        headerInfos.add(headerInfo);
    }

    public boolean isHorizontal()
    {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
    }

    public boolean isInheritDataSet()
    {
        return inheritDataSet;
    }

    public void setInheritDataSet(boolean inheritDataSet)
    {
        this.inheritDataSet = inheritDataSet;
    }

    public AdvanceOption getAdvOption()
    {
        return advOption;
    }

    public void setAdvOption(AdvanceOption advOption)
    {
        this.advOption = advOption;
    }

    public Vector getSortInfos()
    {
        return sortInfos;
    }

    public void setSortInfos(Vector sortInfos)
    {
        this.sortInfos = sortInfos;
    }

    public void addSortInfo(int index, SortInfo sortInfo)
    {
        // sortInfos has no initial value, so setSortInfos must be called before any of the add,
        // get, remove or clear methods that use it.
        this.sortInfos.add(index, sortInfo);
    }

    public boolean addSortInfo(SortInfo sortInfo)
    {
        return this.sortInfos.add(sortInfo);
    }

    public void clearSortInfos()
    {
        this.sortInfos.clear();
    }

    public SortInfo getSortInfo(int i)
    {
        return (SortInfo) this.sortInfos.get(i);
    }

    public SortInfo removeSortInfo(int i)
    {
        return (SortInfo) this.sortInfos.remove(i);
    }

    public boolean removeSortInfo(SortInfo o)
    {
        return this.sortInfos.remove(o);
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    /**
     * set the column number of table
     * 
     * @param clmNum
     *            table's column number
     */
    public void setClmNum(int clmNum)
    {
        this.clmNum = clmNum;
    }

    /**
     * get the column number of table
     * 
     * @return table's column number
     */
    public int getClmNum()
    {
        return clmNum;
    }

    /**
     * set the row number of table
     * 
     * @param rowNum
     *            table's row number
     */
    public void setRowNum(int rowNum)
    {
        this.rowNum = rowNum;
    }

    /**
     * get the row number of table
     * 
     * @return table's row number
     */
    public int getRowNum()
    {
        return rowNum;
    }

    /**
     * get table's property info
     * 
     * @param newTable
     *            the table you will get property info
     * @return the table's property info
     */
    public static TableInfo getTableInfo(JetUUniverse unv, JetRptNewTable newTable)
    {
        return ObjectLogicFactory.getTableLogic().getTableInfo(unv, newTable);
    }

    /**
     * If the table need inherit style from current report
     * 
     * @return true if need inherit, false not need inherit
     */
    public boolean isStyleInherit()
    {
        return styleInherit;
    }

    /**
     * set the whether need to inherit style
     * 
     * @param styleInherit
     *            true or false
     */
    public void setStyleInherit(boolean styleInherit)
    {
        this.styleInherit = styleInherit;
    }

    /**
     * If clear current style
     * 
     * @return true if need clear current style, false not need clear current
     *         style
     */
    public boolean isClearCurStyle()
    {
        return clearCurStyle;
    }

    /**
     * whether to clear current style
     * 
     * @param clearCurStyle
     *            true or false
     */
    public void setClearCurStyle(boolean clearCurStyle)
    {
        this.clearCurStyle = clearCurStyle;
    }

    /**
     * If summary is align vertically
     * 
     * @return true if align vertically, false not align vertically
     */
    public boolean isAlignSummaryVertically()
    {
        return alignSummaryVertically;
    }

    /**
     * Set the align vertically
     * 
     * @param alignSummaryVertically
     *            true or false
     */
    public void setAlignSummaryVertically(boolean alignSummaryVertically)
    {
        this.alignSummaryVertically = alignSummaryVertically;
    }

    /**
     * get ouput width for table.
     */
    public int getTableWidth()
    {
        // Runs the table logic's count on this table before summing; getTableDetailWidth sums the
        // same fields without that step.
        ObjectLogicFactory.getTableLogic().count(this);
        return sumSizes(getTableDetailFlds());
    }

    /**
     * sum of the fields' widths, or heights when the table is horizontal
     */
    private int sumSizes(Vector fields)
    {
        // Example: three detail fields 100, 80 and 120 wide sum to 300. When horizontal is true
        // their heights are added instead.
        int result = 0;
        for (int i = 0; i < fields.size(); i++)
        {
            DisplayFieldInfo df = (DisplayFieldInfo) fields.get(i);
            if (horizontal)
                result += df.getHeight();
            else
                result += df.getWidth();
        }
        return result;
    }

    /**
     * get Row Info include, GroupInfo Header, Footer and DetailInfo
     * 
     * @return rowInfo vector
     */
    public Vector getRowInfo()
    {
        // Example: a table header H, one group G with header GH, a detail D and footer GF, and a
        // table footer F, gives [H, GH, D, GF, F]. The children vector must be set, since the walk
        // reads its size.
        Vector result = new Vector(0);
        result.addAll(getHeaderInfos());
        collectRowInfos(result, getChildren());
        result.addAll(getFooterInfos());
        return result;
    }

    private void collectRowInfos(Vector result, Vector objs)
    {
        for (int i = 0; i < objs.size(); i++)
        {
            Object obj = objs.get(i);
            // Header, footer and detail infos found directly among the children are added as they
            // are. Objects of any other type are skipped.
            if (obj instanceof HeaderInfo)
            {
                result.add(obj);
            }
            else if (obj instanceof FooterInfo)
            {
                result.add(obj);
            }
            else if (obj instanceof DetailInfo)
            {
                result.add(obj);
            }
            else if (obj instanceof GroupInfo)
            {
                // A group contributes its headers, then its children walked recursively, then its
                // footers, so nesting of any depth comes out in display order.
                result.addAll(((GroupInfo) obj).getHeaderInfos());
                collectRowInfos(result, ((GroupInfo) obj).getChildren());
                result.addAll(((GroupInfo) obj).getFooterInfos());
            }
        }
    }

    public Object getParent()
    {
        // A table is the top of this tree; its group and detail children hold parent links to it.
        return null;
    }

    public Vector getGroupInfos()
    {
        return collectGroupInfos(getChildren());
    }

    private Vector collectGroupInfos(Vector children)
    {
        Vector result = new Vector();
        // Pre-order: each group comes before the groups nested in it. For example, G1 holding G2,
        // followed by G3, gives [G1, G2, G3]. Detail and other entries are not descended into.
        for (int i = 0; i < children.size(); i++)
        {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo)
            {
                result.add(obj);
                result.addAll(collectGroupInfos(((GroupInfo) obj).getChildren()));
            }
        }

        return result;
    }

    public Vector getTableDetailFlds()
    {
        Vector result = new Vector();
        Vector rows = getRowInfo();
        for (int i = 0; i < rows.size(); i++)
        {
            Object obj = rows.get(i);
            // Only detail rows contribute. Their display infos are concatenated in row order, so
            // header and footer fields never count toward the width.
            if (obj instanceof DetailInfo)
            {
                result.addAll(((DetailInfo) obj).getDisplayInfos());
            }
        }
        return result;
    }

    public int getTableDetailWidth()
    {
        return sumSizes(getTableDetailFlds());
    }

    public Vector getColumnInfos()
    {
        return columnInfos;
    }

    public void setColumnInfos(Vector columnInfos)
    {
        this.columnInfos = columnInfos;
    }

    public void addColumnInfos(ColumnInfo columnInfo)
    {
        // A null column info is ignored rather than stored.
        if (columnInfo != null)
            columnInfos.add(columnInfo);
    }

    public Object getCountedTableContents()
    {
        return countedTableContents;
    }

    public void setCountedTableContents(Object tableContents)
    {
        countedTableContents = tableContents;

    }

    public int getTableEnv()
    {
        return tableEnv;
    }

    public void setTableEnv(int tableEnv)
    {
        this.tableEnv = tableEnv;
    }

    public int getCreateTableWay()
    {
        return createTableWay;
    }

    public void setCreateTableWay(int createTableWay)
    {
        this.createTableWay = createTableWay;
    }

    public JetUUniverse getUniverse()
    {
        return universe;
    }

    public void setUniverse(JetUUniverse universe)
    {
        this.universe = universe;
    }

    /**
     * set the value of a property
     * 
     * @param strName
     *            property name
     * @param value
     *            property value
     */
    @Override
    public void setProperty_VF(String strName, Object value)
    {
        setPropertyValue(strName, value, false);
    }
}
