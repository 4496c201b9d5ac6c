/*
 * Holds a report object whose own properties (data set binding, runtime instance name,
 * display-type scope, and row and column background type, colour, gradient and texture) are
 * created in the constructor and given indexes by name in a map that every instance shares. Its
 * structural parts are two groups (column and non-column), bodies, filters, sorters and a measure
 * set, and all of them live among its children. On the first afterInit, resetVCTStatus walks the
 * children and caches each part in a field. The getVCT... accessors fill a still-null field lazily
 * by scanning the children again. getDisplayTypes uses the scope to choose between the single
 * display-type child and the display types of one group's axis entries.
 */
package jet.report.vct;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.ireport.IComponent;
import jet.ireport.IDataContainer;
import jet.report.JetRptColumns;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptTemplatibleContainer;
import jet.report.JetRptTitleTextField;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.util.HashVector;

public class JetRptVCTObject extends JetRptTemplatibleContainer implements IDataContainer, IComponent {

    private volatile JetQualifyReference columnAttrsProp = new JetQualifyReference(this, "ColumnAttrs");
    protected JetQualifyReference dataSet = new JetQualifyReference(this, "dataSet");
    private volatile JetString runtimeInstName = new JetString(this, "RunTimeInstName"); // runtime使用的Instance的name,计算公式使用

    /**
     * Scope values 0, 1 and 2 are the only ones getDisplayTypes accepts; any other value makes it
     * throw.
     */
    protected JetNumber displayTypeScope;
    protected JetNumber rowBgType;
    protected JetNumber colBgType;
    protected JetColor rowBgColor;
    protected JetColor colBgColor;
    protected JetGradientGroundProperties rowBgGradient;
    protected JetGradientGroundProperties colBgGradient;
    protected JetTextureGroundProperties rowBgTexture;
    protected JetTextureGroundProperties colBgTexture;

    /**
     * These cached parts stay null until resetVCTStatus or the matching lazy getter finds a child
     * of that kind.
     */
    private JetRptVCTGroup columnGroup;
    private JetRptVCTGroup nonColumnGroup;
    private JetRptVCTBodys bodys;
    private JetRptVCTFilters filterContainer;
    private JetRptVCTSorters sorterContainer;
    private JetRptFlyFormulaMeasureSet measureSet;

    public JetRptVCTObject() {
        runtimeInstName.enableAllChangeBys(false); //不修改。

        //显示类型范围Display type Scope
        displayTypeScope = new JetNumber(this, "DisplayTypeScope", 0);
        displayTypeScope.enableAllChangeBys(false);

        // 行背景类型
        rowBgType = new JetNumber(this, "RowBackgroundType", 1);
        // Every row background property goes through setChangeByAndAuto with change-bys off and
        // both auto flags on, so each starts out marked as an auto value.
        setChangeByAndAuto(rowBgType, false, true, true);

        // 行背景颜色;
        rowBgColor = new JetColor(this, "RowBackground", Color.WHITE, true);
        setChangeByAndAuto(rowBgColor, false, true, true);

        //行背景渐变
        rowBgGradient = new JetGradientGroundProperties(this, "RowBG");
        setChangeByAndAuto(rowBgGradient.style, false, true, true);
        setChangeByAndAuto(rowBgGradient.startClr, false, true, true);
        setChangeByAndAuto(rowBgGradient.endClr, false, true, true);
        setChangeByAndAuto(rowBgGradient.startX, false, true, true);
        setChangeByAndAuto(rowBgGradient.startY, false, true, true);
        setChangeByAndAuto(rowBgGradient.endX, false, true, true);
        setChangeByAndAuto(rowBgGradient.endY, false, true, true);

        //行背景花纹
        rowBgTexture = new JetTextureGroundProperties(this, "RowBG");
        setChangeByAndAuto(rowBgTexture.style, false, true, true);
        setChangeByAndAuto(rowBgTexture.background, false, true, true);
        setChangeByAndAuto(rowBgTexture.foreground, false, true, true);

        // 列背景类型
        colBgType = new JetNumber(this, "ColBackgroundType", 0);

        // 列背景颜色
        colBgColor = new JetColor(this, "ColBackground", Color.WHITE, true);
        // colBgType, created just above, is the only background property not passed through
        // setChangeByAndAuto, so it keeps its default change-by and auto settings.
        setChangeByAndAuto(colBgColor, false, true, true);

        //列背景渐变
        colBgGradient = new JetGradientGroundProperties(this, "ColBG");
        setChangeByAndAuto(colBgGradient.style, false, true, true);
        setChangeByAndAuto(colBgGradient.startClr, false, true, true);
        setChangeByAndAuto(colBgGradient.endClr, false, true, true);
        setChangeByAndAuto(colBgGradient.startX, false, true, true);
        setChangeByAndAuto(colBgGradient.startY, false, true, true);
        setChangeByAndAuto(colBgGradient.endX, false, true, true);
        setChangeByAndAuto(colBgGradient.endY, false, true, true);

        //列背景花纹
        colBgTexture = new JetTextureGroundProperties(this, "ColBG");
        setChangeByAndAuto(colBgTexture.style, false, true, true);
        setChangeByAndAuto(colBgTexture.background, false, true, true);
        setChangeByAndAuto(colBgTexture.foreground, false, true, true);
    }

    /**
     * The property is marked as auto only when changeByAuto and isAuto are both true, so isAuto
     * alone has no effect; for example (false, false, true) disables change-bys and auto values
     * and leaves the property unmarked.
     */
    protected final void setChangeByAndAuto(JetProperty prop, boolean hasChangeBy, boolean changeByAuto, boolean isAuto) {
        prop.enableAllChangeBys(hasChangeBy);
        prop.setEnableAutoValue(changeByAuto);
        if (changeByAuto && isAuto) {
            prop.setAsAutoValue(true);
        }
    }

    @Override
    public void afterInit() {
        // resetVCTStatus runs only on the first call, while bAfterInited is still false. Because
        // it also calls super.afterInit, that first call runs the parent's afterInit twice, once
        // inside the reset and once below.
        if (!bAfterInited) {
            resetVCTStatus();
        }
        super.afterInit();
        bAfterInited = true;
    }

    /**
     * Fields for part kinds not found among the children keep their previous values. When several
     * children share a kind, the last one wins here, because this loop never breaks, unlike the
     * lazy getters, which keep the first match.
     */
    public void resetVCTStatus() {
        super.afterInit();
        List children = this.getChildren();
        for (Object item : children) {
            if (item instanceof JetRptVCTBodys) {
                this.bodys = (JetRptVCTBodys) item;
            } else if (item instanceof JetRptVCTGroup) {
                JetRptVCTGroup group = (JetRptVCTGroup) item;
                // isColumnGroup decides which of the two group fields a group child fills.
                if (group.isColumnGroup()) {
                    this.columnGroup = group;
                } else {
                    this.nonColumnGroup = group;
                }
            } else if (item instanceof JetRptVCTFilters) {
                this.filterContainer = (JetRptVCTFilters) item;
            } else if (item instanceof JetRptVCTSorters) {
                this.sorterContainer = (JetRptVCTSorters) item;
            } else if (item instanceof JetRptFlyFormulaMeasureSet) {
                this.measureSet = (JetRptFlyFormulaMeasureSet) item;
            }
        }
    }

    @Override
    public String getInstancePrefix() {
        return "VCTObject";
    }

    /**
     * Static, so one map built by the first caller serves every instance.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Double-checked locking builds the map once. It copies the parent's entries and numbers
        // this class's names from the parent's size upward; with a parent map of 10 entries,
        // dataSet gets 10, RunTimeInstName 11, DisplayTypeScope 12, RowBackgroundType 13 and
        // RowBackground 14.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap theMap = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    theMap.putAll(superMap);
                    int k = superMap.size();

                    theMap.put("dataSet", k++); //把自己声明的属性putin.
                    theMap.put("RunTimeInstName", k++);
                    theMap.put("DisplayTypeScope", k++);

                    theMap.put("RowBackgroundType", k++);
                    theMap.put("RowBackground", k++);
                    // From here k is replaced by the value each fill call returns, so
                    // ColBackgroundType's index comes from the k returned by the row texture fill
                    // rather than from the local count.
                    k = JetGradientGroundProperties.fillIndecialMap("RowBG", theMap);
                    k = JetTextureGroundProperties.fillIndecialMap("RowBG", theMap);

                    theMap.put("ColBackgroundType", k++);
                    theMap.put("ColBackground", k++);
                    k = JetGradientGroundProperties.fillIndecialMap("ColBG", theMap);
                    k = JetTextureGroundProperties.fillIndecialMap("ColBG", theMap);
                    indecialMapCache = theMap;
                }
            }
        }
        return indecialMapCache;
    }

    @Override
    public HashVector getPropGrpsDesc() {
        return new HashVector(0);
    }

    @Override
    public final boolean canBeBrowse() {
        return false;
    }

    @Override
    public int getObjectType() {
        return 262186;
    }

    @Override
    public final boolean isInheritDataSet() {
        return false;
    }

    @Override
    public final DataSet getBindedDataSet() {
        return (DataSet) dataSet.getObject();
    }

    @Override
    public void setBindedDataSet(boolean isInherited, DataSet ds) {
        // Only a non-inherited, non-null data set is stored; anything else throws
        // IllegalArgumentException, which matches isInheritDataSet always being false.
        if (!isInherited && ds != null) {
            this.dataSet.setObject(ds);
        } else {
            throw new IllegalArgumentException("Can not set inherit or null dataset to VCT now");
        }
    }

    @Override
    public JetRptColumns getColumnAttrs() {
        return (JetRptColumns) columnAttrsProp.getObject();
    }

    @Override
    public void setColumnAttrs(JetRptColumns columns) {
        columnAttrsProp.setObject(columns);
    }

    @Override
    public List getAllMessageToItemList() {
        // Collects the children that are message-to-action items into a new list, which is empty
        // when there are none. The cast below requires getChildren to return a Vector.
        List retVal = new Vector();
        Vector<JetObject> children = (Vector<JetObject>) this.getChildren();
        for (JetObject obj : children) {
            if (obj instanceof JetRptMsgToActionItem) {
                retVal.add((JetRptMsgToActionItem) obj);
            }
        }

        return retVal;
    }

    @Override
    public void setRuntimeInstName(String theName) {
        runtimeInstName.set(theName);
    }

    @Override
    public String getRuntimeInstName() {
        return runtimeInstName.get();
    }

    @Override
    public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet() {
        // Unlike the other lazy getters this scan has no break, so the last measure-set child
        // wins. If none exists the field stays null and every call rescans.
        if (measureSet == null) {
            Vector<JetObject> children = (Vector<JetObject>) this.getChildren();
            for (JetObject obj : children) {
                if (obj instanceof JetRptFlyFormulaMeasureSet) {
                    measureSet = (JetRptFlyFormulaMeasureSet) obj;
                }
            }
        }
        return measureSet;
    }

    @Override
    public JetRptTitleTextField getTitleObject() {
        // Title objects are not supported: the getter returns null and both mutators do nothing.
        return null;
    }

    @Override
    public void setTitleObject(JetRptTitleTextField theTitleObject) {
    }

    @Override
    public void clearTitleObject() {
    }

    public int getDisplayTypeScope() {
        return this.displayTypeScope.intValue();
    }

    public void setDisplayTypeScope(int theDisplayTypeScope) {
        this.displayTypeScope.set(theDisplayTypeScope);
    }

    public List getDisplayTypes() {
        List retVal = new Vector();
        // Example: with scope 2 and a column group holding three axis entries, the list holds
        // those three entries' display types. Scope 1 reads the non-column group instead.
        int currentScope = this.displayTypeScope.intValue();
        // 0: single display type, 1: per row group, 2: per column group
        if (currentScope == 0) {
            JetRptVCTDisplayType type = findDisplayType();
            retVal.add(type);
        } else if (currentScope == 1 ||
                currentScope == 2) {
            JetRptVCTGroup group = getVCTGroup(currentScope == 2);
            List axisDBs = group.getAllVCTAxisDBs();
            // A group with no axis entries falls back to the single display-type child, so the
            // list is never empty, although its one entry may be null.
            if (axisDBs.size() == 0) {
                retVal.add(this.findDisplayType());
            } else {
                for (Object item : axisDBs) {
                    JetRptVCTAxisDB db = (JetRptVCTAxisDB) item;
                    retVal.add(db.getUsedDisplayType());
                }
            }
        } else {
            throw new UnsupportedOperationException("Error Usage");
        }

        return retVal;
    }

    /**
     * Returns the last display-type child, or null when there is none.
     */
    private JetRptVCTDisplayType findDisplayType() {
        List children = this.getChildren();
        JetRptVCTDisplayType type = null;
        for (Object item : children) {
            if (item instanceof JetRptVCTDisplayType) {
                type = (JetRptVCTDisplayType) item;
            }
        }
        return type;
    }

    public JetRptVCTDisplayType getCalculatedAutoDispType(JetRptVCTDispTypeAuto autoType) {
        // The work is done by the VCT logic from ObjectLogicFactory, which receives this object
        // and the auto type.
        return ObjectLogicFactory.getVCTLogic().getCalculatedAutoDispType(this, autoType);
    }

    /**
     * Caches the first child whose isColumnGroup matches the flag; the field stays null, and later
     * calls rescan, when no such child exists.
     */
    public JetRptVCTGroup getVCTGroup(boolean isColumnGroup) {
        if (isColumnGroup) {
            if (this.columnGroup == null) {
                List children = this.getChildren();
                for (Object item : children) {
                    if ((item instanceof JetRptVCTGroup) && ((JetRptVCTGroup) item).isColumnGroup()) {
                        this.columnGroup = (JetRptVCTGroup) item;
                        break;
                    }
                }
            }
            return columnGroup;
        } else {
            if (this.nonColumnGroup == null) {
                List children = this.getChildren();
                for (Object item : children) {
                    if ((item instanceof JetRptVCTGroup) && !((JetRptVCTGroup) item).isColumnGroup()) {
                        this.nonColumnGroup = (JetRptVCTGroup) item;
                        break;
                    }
                }
            }
            return this.nonColumnGroup;
        }
    }

    /**
     * Caches the first bodies child found; filters and sorters below follow the same first-match,
     * lazy pattern.
     */
    public JetRptVCTBodys getVCTBodys() {
        if (this.bodys == null) {
            List children = this.getChildren();
            for (Object item : children) {
                if (item instanceof JetRptVCTBodys) {
                    bodys = (JetRptVCTBodys) item;
                    break;
                }
            }
        }
        return bodys;
    }

    public JetRptVCTFilters getVCTFilterContainer() {
        if (filterContainer == null) {
            List children = this.getChildren();
            for (Object item : children) {
                if (item instanceof JetRptVCTFilters) {
                    filterContainer = (JetRptVCTFilters) item;
                    break;
                }
            }
        }
        return filterContainer;
    }

    public JetRptVCTSorters getVCTSorterContainer() {
        if (sorterContainer == null) {
            List children = this.getChildren();
            for (Object item : children) {
                if (item instanceof JetRptVCTSorters) {
                    sorterContainer = (JetRptVCTSorters) item;
                    break;
                }
            }
        }
        return sorterContainer;
    }
}
