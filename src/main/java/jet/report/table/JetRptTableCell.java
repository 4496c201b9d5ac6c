package jet.report.table;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;

/**
 * The table cell.
 */
public class JetRptTableCell extends JetRptDataContainer {

    /**
     * These five numbers are the cell's key properties; their names must match the strings tested
     * in isTableCellKeyProp and listed in getIndecialMap.
     */
    private JetNumber tableCellIdProp; //table_cell_id
    private JetNumber xIndexProp; //xindex
    private JetNumber yIndexProp; //yindex
    private JetNumber colNumProp; // number of columns
    private JetNumber rowNumProp; // number of rows
    public JetStringList scope;
    public JetString abbr;
    public JetString headers;
    public JetString axis;
    public JetEnumeration vAlignment;
    public JetEnumeration hAlignment;
    private JetBoolean joiningMergeFlag; ///< is of this cell joining to a merge table cell
    private JetBoolean repeatFlag;

    /**
     * Constructs a <CODE>JetRptTableCell</CODE> object.
     */
    public JetRptTableCell() {
        initProperties();
        initDefaults();
        setObjectType(262180);
    }

    /**
     * Constructor
     * @param xIndex 
     * x index
     * @param yIndex 
     * y
     * @param colNum 
     * column number
     * @param rowNum 
     * row number
     */
    public JetRptTableCell(int xIndex, int yIndex, int colNum, int rowNum) {
        // The properties have to exist before the setters below run, because each setter writes
        // straight into its property object.
        initProperties();
        setXIndex(xIndex);
        setYIndex(yIndex);
        setColNum(colNum);
        setRowNum(rowNum);
        initDefaults();
    }

    /**
     * Sets the default border width and the object type.
     */
    private void initDefaults() {
        // One pixel, converted to the report's units.
        iNBorderWidth = Unit.convertPixelToUnit(1);
        setObjectType(262180);
    }

    /**
     * Gets the id of this cell.
     * @return 
     * the id
     */
    public int getId() {
        return tableCellIdProp.get();
    }

    /**
     * Sets the id of this cell.
     * @param id 
     * the id
     */
    public void setId(int id) {
        tableCellIdProp.set(id);
    }

    /**
     * Gets the column number.
     * @return 
     * the column number
     */
    public int getColNum() {
        return colNumProp.get();
    }

    /**
     * Sets the column number.
     * @param colNum 
     * the column number
     */
    public void setColNum(int colNum) {
        colNumProp.set(colNum);
    }

    /**
     * Gets the row number.
     * @return 
     * the row number
     */
    public int getRowNum() {
        return rowNumProp.get();
    }

    /**
     * Sets the row number.
     * @param rowNum 
     * the row number
     */
    public void setRowNum(int rowNum) {
        rowNumProp.set(rowNum);
    }

    /**
     * Gets the x index value.
     * @return 
     * the x index value
     */
    public int getXIndex() {
        return xIndexProp.get();
    }

    /**
     * Sets the x index value.
     * @param xIndex 
     * the x index value
     */
    public void setXIndex(int xIndex) {
        xIndexProp.set(xIndex);
    }

    /**
     * Gets the y index value.
     * @return 
     * the y index value
     */
    public int getYIndex() {
        return yIndexProp.get();
    }

    /**
     * Sets the y index value.
     * @param yIndex 
     * the y index value
     */
    public void setYIndex(int yIndex) {
        yIndexProp.set(yIndex);
    }

    /**
     * Gets the size of a cell.
     * @return 
     * the size of a cell
     */
    public int getGridCellNum() {
        // The number of grid slots the cell covers, e.g. 2 rows by 3 columns gives 6; a zero in
        // either value gives 0.
        return getRowNum() * getColNum();
    }

    /**
     * Is the property name of a cell.
     * @param propName 
     * the property name
     * @return 
     * true if is, false is not
     */
    public boolean isTableCellKeyProp(String propName) {
        // The match is exact and case sensitive, and uses the same names the key properties are
        // created with in initProperties.
        if ("tableCellId".equals(propName) || "xIndex".equals(propName)
                || "yIndex".equals(propName) || "colNum".equals(propName)
                || "rowNum".equals(propName)) {
            return true;
        } else {
            return false;
        }
    }

    public String getInstancePrefix() {
        return "TableCell";
    }

    /**
     * The first call creates the border width property; every later call resets it to one pixel.
     */
    public void setEditable() {
        super.setEditable();
        if (borderWidth == null) {
            borderWidth = new JetRptLineWidth(this, "BorderWidth");
        } else {
            borderWidth.setUnitValue(Unit.convertPixelToUnit(1));
        }
    }
    private static HashMap indecialMapCache = null;

    /**
     * Built once and shared by all cells. The new entries are numbered on from the superclass map,
     * so with 10 inherited entries "Abbr" gets 10 and "Repeat" gets 22. Reordering these puts
     * changes every later index.
     */
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap super_map = super.getIndecialMap();
                    map.putAll(super_map);
                    int index = super_map.size();
                    map.put("Abbr", index++);
                    map.put("VerticalAlignment", index++);
                    map.put("Axis", index++);
                    map.put("colNum", index++);
                    map.put("rowNum", index++);
                    map.put("xIndex", index++);
                    map.put("HorizontalAlignment", index++);
                    map.put("Scope", index++);
                    map.put("yIndex", index++);
                    map.put("Headers", index++);
                    map.put("tableCellId", index++);
                    map.put("JoiningMerge", index++);
                    map.put("Repeat", index++);
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    private void initProperties() {
        tableCellIdProp = new JetNumber(this, "tableCellId");
        xIndexProp = new JetNumber(this, "xIndex");
        yIndexProp = new JetNumber(this, "yIndex");
        colNumProp = new JetNumber(this, "colNum");
        rowNumProp = new JetNumber(this, "rowNum");

        scope = new JetStringList(this, "Scope");
        abbr = new JetString(this, "Abbr");
        headers = new JetString(this, "Headers");
        axis = new JetString(this, "Axis");

        // These inherited border properties already exist because the superclass constructor has
        // run; all four sides get the same width.
        bottomBorderWidth.setUnitValue(70);
        rightBorderWidth.setUnitValue(70);
        topBorderWidth.setUnitValue(70);
        leftBorderWidth.setUnitValue(70);

        // Scope offers only these three choices, starts at "None", and other objects cannot change
        // it.
        Vector list = new Vector();
        list.add("None");
        list.add("Column");
        list.add("Row");
        scope.setList(list);
        scope.setEditorType(JetStringList.CHOICE_EDITOR);
        scope.setDefault("None");
        scope.setCanChangeByOthers(false);

        // Vertical alignment starts at index 1 and horizontal alignment at index 0 of their
        // enumerations.
        vAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), 6);
        vAlignment.set(Integer.valueOf(1));
        hAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), 3);
        hAlignment.set(Integer.valueOf(0));

        // JoiningMerge starts false and Repeat starts true. Neither can be changed by BL, by Fmtt
        // or by other objects.
        joiningMergeFlag = new JetBoolean(this, "JoiningMerge", false);
        joiningMergeFlag.setCanChangeByBL(false);
        joiningMergeFlag.setCanChangeByOthers(false);
        joiningMergeFlag.setCanChangeByFmtt(false);

        repeatFlag = new JetBoolean(this, "Repeat", true);
        repeatFlag.setCanChangeByBL(false);
        repeatFlag.setCanChangeByOthers(false);
        repeatFlag.setCanChangeByFmtt(false);
    }
    private static HashVector cellPropGrpsCache = null;

    /**
     * Returns null unless the cell is editable. A cell with fewer than 2 rows works on a copy, so
     * removing "TextFormat" leaves the shared cache untouched.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            if (rowNumProp.intValue() < 2) {
                HashVector vResult = duplicatePropGrpsDesc(cellPropGrpsDesc());
                vResult.remove("TextFormat");
                return vResult;
            }
            return cellPropGrpsDesc();
        }
        return null;
    }

    /**
     * Built on the first editable call and then shared by every cell. It expects the inherited
     * groups to contain "Others", "Geometry" and "Accessibility", because get on a missing group
     * returns null and the list calls then fail.
     */
    private HashVector cellPropGrpsDesc() {
        if (bEditable) {
            if (cellPropGrpsCache != null) {
                return cellPropGrpsCache;
            }
            cellPropGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (cellPropGrpsCache == null) {
                cellPropGrpsCache = new HashVector();
            }
            List plist = (List) cellPropGrpsCache.get("Others");
            plist.remove("position");
            plist.remove("Suppressed");
            plist.add("JoiningMerge");
            plist.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
            plist.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
            plist.remove("Invisible");
            plist.add("Repeat");
            plist = (List) cellPropGrpsCache.get("Geometry");
            plist.remove("X");
            plist.remove("Y");
            cellPropGrpsCache.remove("Excel");
            String showFnName = "Accessibility";
            plist = (List) cellPropGrpsCache.get(showFnName);
            plist.add("ExternalID");
            plist.add("Abbr");
            plist.add("Axis");
            plist.add("Headers");
            plist.add("Scope");
            cellPropGrpsCache.remove(showFnName);
            cellPropGrpsCache.put(showFnName, plist);
            return cellPropGrpsCache;
        }
        return null;
    }

    /**
     * Format is id(x,y,colNum,rowNum)[width,height], e.g. "4(1,0,2,1)[w,h]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(getId()).
                append("(").append(getXIndex()).append(",").
                append(getYIndex()).append(",").
                append(getColNum()).append(",").
                append(getRowNum()).append(")").
                append("[").append(width.getUnit()).append(",").
                append(height.getUnit()).append("]").
                toString();
    }
}
