package jet.api;

import java.util.Vector;

/**
 * Layout and data settings for a table template: its size, data set, header and footer, child
 * elements, orientation and style flags.
 */
public class TableTemplateInfo
{
    private double height;
    private double width;
    private String dataSet;
    private TableHeaderFooterInfo headerInfo;
    private TableHeaderFooterInfo footerInfo;
    private Vector children;
    private boolean horizontal;
    /**
     * Style is inherited unless turned off. All other boolean flags start false.
     */
    private boolean styleInherit = true;
    private boolean clearCurStyle = false;
    private boolean alignSummaryVertically;
    private boolean inheritDataSet;

    /**
     * Values for tableType. setTableType does not check its argument against them.
     */
    public static final int GROUP_ABOVE = 0;
    public static final int GROUP_LEFT = 1;
    public static final int GROUP_LEFT_ABOVE = 2;
    public static final int SUMMARY_TABLE = 3;
    /**
     * A new template is GROUP_LEFT_ABOVE until setTableType is called.
     */
    private int tableType = GROUP_LEFT_ABOVE;

    /**
     * TableTemplateInfo's constructor
     *
     * @param dataSet
     * @param headerInfo
     * @param footerInfo
     * @param children
     * @param horizontal
     */
    public TableTemplateInfo(String dataSet, TableHeaderFooterInfo headerInfo, TableHeaderFooterInfo footerInfo,
            Vector children, boolean horizontal)
    {
        // Width and height are not set here and stay 0.0 until their setters are called.
        this.dataSet = dataSet;
        this.headerInfo = headerInfo;
        this.footerInfo = footerInfo;
        // The children Vector is stored by reference, so later changes by the caller show through.
        this.children = children;
        this.horizontal = horizontal;
    }

    /**
     * Returns the dataSet.
     *
     * @return String
     */
    public String getDataSet()
    {
        return dataSet;
    }

    /**
     * Sets the dataSet.
     *
     * @param dataSet
     *            The dataSet to set
     */
    public void setDataSet(String dataSet)
    {
        this.dataSet = dataSet;
    }

    /**
     * Returns the children.
     *
     * @return Vector
     */
    public Vector getChildren()
    {
        // Returns the stored Vector itself, not a copy.
        return children;
    }

    /**
     * Sets the children.
     *
     * @param children
     *            The children to set
     */
    public void setChildren(Vector children)
    {
        this.children = children;
    }

    /**
     * Returns the width.
     *
     * @return double
     */
    public double getWidth()
    {
        return width;
    }

    /**
     * Sets the width.
     *
     * @param width
     *            The width to set
     */
    public void setWidth(double width)
    {
        this.width = width;
    }

    /**
     * Returns the height.
     *
     * @return double
     */
    public double getHeight()
    {
        return height;
    }

    /**
     * Sets the height.
     *
     * @param height
     *            The height to set
     */
    public void setHeight(double height)
    {
        this.height = height;
    }

    /**
     * Returns the footerInfo.
     *
     * @return TableHeaderFooterInfo
     */
    public TableHeaderFooterInfo getFooterInfo()
    {
        return footerInfo;
    }

    /**
     * Sets the footerInfo.
     *
     * @param footerInfo
     *            The footerInfo to set
     */
    public void setFooterInfo(TableHeaderFooterInfo footerInfo)
    {
        this.footerInfo = footerInfo;
    }

    /**
     * Returns the headerInfo.
     *
     * @return TableHeaderFooterInfo
     */
    public TableHeaderFooterInfo getHeaderInfo()
    {
        return headerInfo;
    }

    /**
     * Sets the headerInfo.
     *
     * @param headerInfo
     *            The headerInfo to set
     */
    public void setHeaderInfo(TableHeaderFooterInfo headerInfo)
    {
        this.headerInfo = headerInfo;
    }

    /**
     * Returns the horizontal.
     *
     * @return boolean
     */
    public boolean isHorizontal()
    {
        return horizontal;
    }

    /**
     * Sets the horizontal.
     *
     * @param horizontal
     *            The horizontal to set
     */
    public void setHorizontal(boolean horizontal)
    {
        this.horizontal = horizontal;
    }

    /**
     * Returns the styleInherit.
     *
     * @return boolean
     */
    public boolean isStyleInherit()
    {
        return styleInherit;
    }

    /**
     * Sets the styleInherit.
     *
     * @param styleInherit
     *            The styleInherit to set
     */
    public void setStyleInherit(boolean styleInherit)
    {
        this.styleInherit = styleInherit;
    }

    public boolean isClearCurStyle()
    {
        return clearCurStyle;
    }

    public void setClearCurStyle(boolean clearCurStyle)
    {
        this.clearCurStyle = clearCurStyle;
    }

    public boolean isAlignSummaryVertically()
    {
        return alignSummaryVertically;
    }

    public void setAlignSummaryVertically(boolean alignSummaryVertically)
    {
        this.alignSummaryVertically = alignSummaryVertically;
    }

    public boolean isInheritDataSet()
    {
        return inheritDataSet;
    }

    public void setInheritDataSet(boolean flag)
    {
        inheritDataSet = flag;
    }

    /**
     * Any int is accepted. Only the four constants above are named.
     */
    public void setTableType(int type)
    {
        tableType = type;
    }

    /**
     * Package-private, so only jet.api classes can read the type, even though anyone can set it.
     */
    int getTableType()
    {
        return tableType;
    }
}
