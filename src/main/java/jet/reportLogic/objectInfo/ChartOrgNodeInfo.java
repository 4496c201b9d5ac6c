/*
 * Describes an org-chart node bound to a parent and a child column. Each column is kept both in a
 * field and as a ParentCol or ChildCol property. Width and height live only as properties.
 */
package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

import jet.icontrols.PropValueInfo;

public class ChartOrgNodeInfo extends ObjectPropVFInfo {
    /**
     * Default node size, applied only when the constructor is asked for it.
     */
    private int defaultWidth = 9216;
    private int defaultHeight = 4608;

    private List paragraphInfoList = new Vector();
    private String parentColumn;
    private String childColumn;

    public ChartOrgNodeInfo(String p_parentColumn, String p_childColumn) {
        this(p_parentColumn, p_childColumn, false);
    }

    public ChartOrgNodeInfo(String p_parentColumn, String p_childColumn, boolean p_isDefaultSize) {
        setParentColumn(p_parentColumn);
        setChildColumn(p_childColumn);

        if (p_isDefaultSize) {
            setWidth(defaultWidth);
            setHeight(defaultHeight);
        }
    }

    public void setWidth(int p_width) {
        this.setPropertyValue("Width", Integer.valueOf(p_width), String.valueOf(p_width));
    }

    public int getWidth() {
        return readIntProperty("Width");
    }

    public void setHeight(int p_height) {
        this.setPropertyValue("Height", Integer.valueOf(p_height), String.valueOf(p_height));
    }

    public int getHeight() {
        return readIntProperty("Height");
    }

    /**
     * Returns -1 when the property is missing, the parsed number when its value type is -1, and -2
     * for any other value type.
     */
    private int readIntProperty(String p_key) {
        PropValueInfo propInfo = getPropertyValue(p_key);
        if (propInfo == null) return -1;
        else if (propInfo.getValueType() == -1) return Integer.parseInt(propInfo.toUnitString());
        else return -2;
    }

	public void setParentColumn(String column) {
		parentColumn = column;
		this.setPropertyValue("ParentCol", column, column);
	}

	public String getParentColumn() {
		return parentColumn;
	}

	public void setChildColumn(String column) {
		childColumn = column;
		this.setPropertyValue("ChildCol", column, column);
	}

	public String getChildColumn() {
		return childColumn;
	}

    /**
     * Returns the stored list itself, so changes the caller makes are seen here.
     */
    public List getParagraphInfoList() {
        return paragraphInfoList;
    }

    public void setParagraphInfoList(List p_list) {
        // Copies the list, so p_list must be non-null; the Vector copy constructor throws on null.
        paragraphInfoList = new Vector(p_list);
    }
}
