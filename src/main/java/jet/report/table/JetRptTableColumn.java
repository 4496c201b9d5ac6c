/*
 * Defines a table column object that reports its width through a unit-number property and acts as
 * a VisualBox with no background and no height of its own. The constructor creates every property.
 * getIndecialMap adds six property names after the parent's entries, and getPropGrpsDesc builds a
 * property-group descriptor for editable objects; both results are cached in static fields and
 * shared by all instances. getTableColumnType returns one of the four type constants, and the
 * detail and group column classes override it.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.VisualBox;
import jet.report.JetRptObject;
import jet.util.HashVector;

/**
 * This implements Jet4ReportObject interface to act as
 * the table column object in FMTT engine.
 */
public class JetRptTableColumn extends JetRptObject implements VisualBox {

    /**
     * The width returned by getWidth; getHeight returns null because a column has no height of its
     * own.
     */
    public JetUnitNumber colWidth; ///< column width (within colgroup)
    public JetBoolean suppressed; ///< if the column is suppressed
    public JetBoolean hide;
    private JetBoolean invisibleProp;
    private JetString bindDataNameProp; ///< dataset_element_name in bl
    private JetBoolean autoFitProp; ///< whether this column width should be auto-fit
    public static final int TABLECOLUMN_COMMON = 1;
    public static final int TABLECOLUMN_DETAIL = 2;
    public static final int TABLECOLUMN_GROUP = 3;
    public static final int TABLECOLUMN_SUMMARY = 4;

    /**
     * Constructs a <CODE>JetRptTableColumn</CODE> object.
     */
    public JetRptTableColumn() {
        colWidth = new JetUnitNumber(this, "ColumnWidth");
        suppressed = new JetBoolean(this, "Suppressed");
        hide = new JetBoolean(this, "hide");
        bindDataNameProp = new JetString(this, "BindDataName");
        invisibleProp = new JetBoolean(this, "Invisible");
        // Unlike the other booleans here, AutoFit gets an explicit false default and is locked
        // against changes from all three sources the setters name.
        autoFitProp = new JetBoolean(this, "AutoFit", false);
        autoFitProp.setCanChangeByBL(false);
        autoFitProp.setCanChangeByFmtt(false);
        autoFitProp.setCanChangeByOthers(false);
    }

    public String getInstancePrefix() {
        return "TableColumn";
    }

    public JetColor getBackground() {
        return null;
    }

    public JetUnitNumber getHeight() {
        return null;
    }

    public JetUnitNumber getWidth() {
        return colWidth;
    }

    public JetBoolean getInvisible() {
        return invisibleProp;
    }

    public JetBoolean getSuppressed() {
        return suppressed;
    }

    public int getVisualObjType() {
        return 17;
    }

    public int getTableColumnType() {
        return TABLECOLUMN_COMMON;
    }

    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Double-checked lazy build: the map is computed once and reused by every instance.
        // Numbering continues after the parent's size, so a parent map of 20 entries gives
        // Suppressed 20 and AutoFit 25.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap super_map = super.getIndecialMap();
                    map.putAll(super_map);
                    int index = super_map.size();
                    map.put("Suppressed", index++);
                    map.put("ColumnWidth", index++);
                    map.put("hide", index++);
                    map.put("BindDataName", index++);
                    map.put("Invisible", index++);
                    map.put("AutoFit", index++);
                    indecialMapCache = map;
                }

            }
        }
        return indecialMapCache;
    }
    private static HashVector columnPropGrpsCache = null;

    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            if (columnPropGrpsCache != null) {
                return columnPropGrpsCache;
            }
            // Works on a copy of the parent's descriptor and uses a new empty HashVector when the
            // parent returns null.
            columnPropGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (columnPropGrpsCache == null) {
                columnPropGrpsCache = new HashVector();
            }
            String showFnName = "Others";
            // The Others group is replaced with a new list holding only Invisible and AutoFit,
            // dropping whatever the parent put under that key.
            List plist = new Vector(1);
            plist.add("Invisible");
            plist.add("AutoFit");
            columnPropGrpsCache.put(showFnName, plist);
            // The cached HashVector is static, so a change made to it by any caller affects every
            // editable column.
            return columnPropGrpsCache;
        }
        // Non-editable columns have no property groups.
        return null;
    }

    public String getBindDataName() {
        return bindDataNameProp.get();
    }

    public void setBindDataName(String dataName) {
        bindDataNameProp.set(dataName);
    }

    public void setInvisible(boolean invisible) {
        invisibleProp.set(invisible);
        // After the value is set, the three change markers are cleared to null.
        invisibleProp.setChangeByBL(null);
        invisibleProp.setChangeByFmtt(null);
        invisibleProp.setChangeByObject(null);
    }

    public boolean isInvisible() {
        return invisibleProp.get();
    }
}
