/*
 * Models a body container whose box styling, bound data set, column attributes and run-time
 * instance name are each held as a named property object owned by this instance. The styling
 * covers border style, width and color, margin and padding for each of four sides, plus a
 * background and a CSS class. Each four-sided group is stored in an array indexed 0 top, 1 right,
 * 2 bottom, 3 left. The getters copy current values into new arrays, and the setters spread a
 * shorter input over the four sides by cycling through it. Two static caches are shared by every
 * instance: the property-group description for editors, and a map from property name to index that
 * continues after the indices the parent class assigns.
 */
package jet.lc.impl;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContextList;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.ireport.IDataContainer;
import jet.lc.LCBody;
import jet.report.JetRptColumns;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetLCBody extends JetLCAbsContainer implements LCBody {

    /**
     * Reference property named "ColumnAttrs"; setColumnAttrs accepts only JetRptColumns, which
     * matches the cast in getColumnAttrs.
     */
    private volatile JetQualifyReference columnAttrs;

    /**
     * Each four-element array below is indexed 0 top, 1 right, 2 bottom, 3 left, as the property
     * names given in the constructor show.
     */
    private JetEnumeration[] borderStyles = new JetEnumeration[4];
    private JetColor[] borderColors = new JetColor[4];
    private JetUnitNumber[] borderWidths = new JetUnitNumber[4];
    private JetUnitNumber[] margins = new JetUnitNumber[4];
    private JetUnitNumber[] paddings = new JetUnitNumber[4];
    private JetColor background;

    private JetString eleClass;

    /**
     * Reference to the bound data set under the property name "dataSet"; setBindedDataSet clears
     * its name when there is no data set of its own.
     */
    private JetQualifyReference bindedDataSetRef;

    private volatile JetString runTimeInstName;

    public JetLCBody() {
        super();
        this.columnAttrs = new JetQualifyReference(this, "ColumnAttrs");
        this.borderStyles[0] = new JetEnumeration(this, "TopLine", 12);
        this.borderStyles[1] = new JetEnumeration(this, "RightLine", 12);
        this.borderStyles[2] = new JetEnumeration(this, "BottomLine", 12);
        this.borderStyles[3] = new JetEnumeration(this, "LeftLine", 12);

        this.borderColors[0] = new JetColor(this, "border-top-color");
        this.borderColors[1] = new JetColor(this, "border-right-color");
        this.borderColors[2] = new JetColor(this, "border-bottom-color");
        this.borderColors[3] = new JetColor(this, "border-left-color");

        this.borderWidths[0] = new JetUnitNumber(this, "border-top-width", 0);
        this.borderWidths[1] = new JetUnitNumber(this, "border-right-width", 0);
        this.borderWidths[2] = new JetUnitNumber(this, "border-bottom-width", 0);
        this.borderWidths[3] = new JetUnitNumber(this, "border-left-width", 0);

        this.margins[0] = new JetUnitNumber(this, "margin-top");
        this.margins[1] = new JetUnitNumber(this, "margin-right");
        this.margins[2] = new JetUnitNumber(this, "margin-bottom");
        this.margins[3] = new JetUnitNumber(this, "margin-left");

        this.paddings[0] = new JetUnitNumber(this, "padding-top");
        this.paddings[1] = new JetUnitNumber(this, "padding-right");
        this.paddings[2] = new JetUnitNumber(this, "padding-bottom");
        this.paddings[3] = new JetUnitNumber(this, "padding-left");
        // Per-side defaults: a black border color, style value 1, and edit flag 0 on colors,
        // widths and styles. Widths keep the 0 given at construction. Change-bys are disabled on
        // colors, widths, margins and paddings, but not on styles.
        for (int i = 0; i < 4; i++) {
            this.borderColors[i].set(new Color(0x000000)); // black
            this.borderColors[i].enableAllChangeBys(false);
            this.borderColors[i].setEditFlag(0);
            this.borderWidths[i].enableAllChangeBys(false);
            this.borderWidths[i].setEditFlag(0);
            this.borderStyles[i].set(Integer.valueOf(1));
            this.borderStyles[i].setEditFlag(0);
            this.margins[i].enableAllChangeBys(false);
            this.paddings[i].enableAllChangeBys(false);
        }

        this.background = new JetColor(this, "Background", Color.WHITE, true);
        this.background.enableAllChangeBys(false);

        // The CSS class is a JetContextList held as a JetString, so getEleClass and setEleClass
        // use the plain string get and set.
        this.eleClass = new JetContextList(this, "class");
        this.eleClass.enableAllChangeBys(false);

        this.bindedDataSetRef = new JetQualifyReference(this, "dataSet");

        this.runTimeInstName = new JetString(this, "RunTimeInstName");
        this.runTimeInstName.enableAllChangeBys(false);
    }

    @Override
    public void afterInit() {
        // Calls getObject on the data set reference once initialisation is over and discards the
        // returned value, so only the call's effect on the reference is wanted here.
        bindedDataSetRef.getObject();
    }

    @Override
    public JetLCBody deepDup() {
        // Narrows the parent's copy to this type; the cast throws ClassCastException if the parent
        // returns an object of another class.
        return (JetLCBody) super.deepDup();
    }

    @Override
    public JetLCBody deepDupWithName() {
        return (JetLCBody) super.deepDupWithName();
    }

    @Override
    public int[] getBorderStyles() {
        // A new array is built on each call, so changing it leaves the stored styles untouched.
        return new int[] {
            this.borderStyles[0].intValue(), this.borderStyles[1].intValue(),
            this.borderStyles[2].intValue(), this.borderStyles[3].intValue() };
    }

    @Override
    public void setBorderStyles(int[] styles) {
        // The four sides are filled with styles[i % length]. One value sets all four sides; {a, b}
        // gives top a, right b, bottom a, left b; {a, b, c} gives top a, right b, bottom c, left
        // a. Entries after the fourth are ignored, and a null array fails on .length with
        // NullPointerException.
        int continueId = styles.length;
        // An empty array would make the modulo divide by zero, so it is rejected with
        // IllegalAccessError before any side changes.
        if (continueId == 0) {
            throw new IllegalAccessError();
        }
        for (int i = 0; i < 4; i++) {
            this.borderStyles[i].set(Integer.valueOf(styles[i % continueId]));
        }
    }

    @Override
    public int[] getBorderWidthsInUnit() {
        return new int[] {
            this.borderWidths[0].getUnit(), this.borderWidths[1].getUnit(),
            this.borderWidths[2].getUnit(), this.borderWidths[3].getUnit() };
    }

    @Override
    public void setBorderWidthInUnit(int[] widths) {
        // Same cycling rule as setBorderStyles, applied through setUnitValue in the units
        // getBorderWidthsInUnit reports; {5} sets all four widths to 5.
        int continueId = widths.length;
        if (continueId == 0) {
            throw new IllegalAccessError();
        }
        for (int i = 0; i < 4; i++) {
            this.borderWidths[i].setUnitValue(widths[i % continueId]);
        }
    }

    @Override
    public Color[] getBorderColors() {
        return new Color[] {
            this.borderColors[0].get(), this.borderColors[1].get(),
            this.borderColors[2].get(), this.borderColors[3].get() };
    }

    @Override
    public void setBorderColors(Color[] colors) {
        // Colors cycle the same way; a null entry in the array is passed to the color property as
        // it is.
        int continueId = colors.length;
        if (continueId == 0) {
            throw new IllegalAccessError();
        }
        for (int i = 0; i < 4; i++) {
            this.borderColors[i].set(colors[i % continueId]);
        }
    }

    @Override
    public int[] getMarginsInUnit() {
        return new int[] {
            this.margins[0].getUnit(), this.margins[1].getUnit(), this.margins[2].getUnit(),
            this.margins[3].getUnit() };
    }

    @Override
    public void setMarginsInUnit(int[] margins) {
        // The parameter shadows the margins field, which is why the loop must write through
        // this.margins.
        int continueId = margins.length;
        if (continueId == 0) {
            throw new IllegalAccessError();
        }
        for (int i = 0; i < 4; i++) {
            this.margins[i].setUnitValue(margins[i % continueId]);
        }
    }

    @Override
    public int[] getPaddingsInUnit() {
        return new int[] {
            this.paddings[0].getUnit(), this.paddings[1].getUnit(),
            this.paddings[2].getUnit(), this.paddings[3].getUnit() };
    }

    @Override
    public void setPaddingsInUnit(int[] paddings) {
        int continueId = paddings.length;
        if (continueId == 0) {
            throw new IllegalAccessError();
        }
        for (int i = 0; i < 4; i++) {
            this.paddings[i].setUnitValue(paddings[i % continueId]);
        }
    }

    @Override
    public String getEleClass() {
        return this.eleClass.get();
    }

    @Override
    public void setEleClass(String eleClass) {
        this.eleClass.set(eleClass);
    }

    @Override
    public Color getBackground() {
        return this.background.get();
    }

    @Override
    public void setBackground(Color bkgd) {
        this.background.set(bkgd);
    }

    /**
     * Walks the tree under this body with TreeIterater until next() returns null, collecting the
     * data set of each IDataContainer that binds its own rather than inheriting one. Data sets
     * keep the order of first discovery, duplicates are dropped by List.contains, and containers
     * without a data set add nothing. The result is an empty list when none is found.
     */
    @Override
    public List getUsedDataSet() {
        List result = new Vector();
        TreeIterater iter = new TreeIterater(this, false);
        JetObject o;
        while ((o = (JetObject) iter.next()) != null) {
            if (o instanceof IDataContainer) {
                IDataContainer dc = (IDataContainer) o;
                if (dc.isInheritDataSet())
                    continue;
                else {
                    DataSet ds = dc.getBindedDataSet();
                    if (ds != null && !result.contains(ds)) {
                        result.add(ds);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void setBindedDataSet(boolean isInherit, DataSet ds) {
        // Inheriting and a null data set are stored the same way, by clearing the reference name.
        // The isInherit flag itself is not kept, and isInheritDataSet still reports false.
        if (isInherit || ds == null) {
            bindedDataSetRef.set((String) null);
        } else {
            bindedDataSetRef.setObject(ds);
        }
    }

    @Override
    public DataSet getBindedDataSet() {
        return (DataSet) bindedDataSetRef.getObject();
    }

    @Override
    public boolean isInheritDataSet() {
        // A body never reports an inherited data set, whatever was passed to setBindedDataSet.
        return false;
    }

    @Override
    public void setRuntimeInstName(String rtiName) {
        this.runTimeInstName.set(rtiName);
    }

    @Override
    public String getRuntimeInstName() {
        return this.runTimeInstName.get();
    }

    @Override
    public JetRptColumns getColumnAttrs() {
        return (JetRptColumns) this.columnAttrs.getObject();
    }

    @Override
    public void setColumnAttrs(JetRptColumns cAttrs) {
        this.columnAttrs.setObject(cAttrs);
    }

    @Override
    public List getAllMessageToItemList() {
        // Returns a new empty list on every call.
        return new Vector();
    }

    @Override
    public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet() {
        // Only direct children are searched, and the first JetRptFlyFormulaMeasureSet found is
        // returned; null when there is none.
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            JetObject obj = (JetObject) iter.next();
            if (obj instanceof JetRptFlyFormulaMeasureSet) {
                return (JetRptFlyFormulaMeasureSet) obj;
            }
        }
        return null;
    }

    /**
     * Shared by all instances and filled once by getPropGrpsDesc.
     */
    private static HashVector propGrpsDescCache = null;

    @Override
    public HashVector getPropGrpsDesc() {
        // The description is built on the first call made while bEditable is true, then returned
        // on every later editable call. All instances therefore receive the same HashVector
        // object, and a change to it is seen by every caller. When bEditable is false the result
        // is null, even if the cache already exists.
        if (bEditable) {
            if (propGrpsDescCache != null)
                return propGrpsDescCache;

            propGrpsDescCache = new HashVector();
            // Border
            String key = "Border"; //$NON-NLS-1$
            // Each group maps a heading key to the property names listed under it. Border lists
            // all twelve per-side border properties: widths first, then colors, then styles, each
            // in top, right, bottom, left order.
            List value = new Vector(12);
            value.add("border-top-width");
            value.add("border-right-width");
            value.add("border-bottom-width");
            value.add("border-left-width");
            value.add("border-top-color");
            value.add("border-right-color");
            value.add("border-bottom-color");
            value.add("border-left-color");
            value.add("TopLine");
            value.add("RightLine");
            value.add("BottomLine");
            value.add("LeftLine");
            propGrpsDescCache.put(key, value);
            // Color
            key = "Color"; //$NON-NLS-1$
            value = new Vector(1);
            value.add("Background");
            propGrpsDescCache.put(key, value);
            // Class
            key = "CSS"; //$NON-NLS-1$
            value = new Vector(1);
            value.add("class");
            propGrpsDescCache.put(key, value);
            // Padding
            key = "Padding"; //$NON-NLS-1$
            value = new Vector(4);
            value.add("padding-top");
            value.add("padding-right");
            value.add("padding-bottom");
            value.add("padding-left");
            propGrpsDescCache.put(key, value);
            // margin
            key = "Margin"; //$NON-NLS-1$
            value = new Vector(4);
            value.add("margin-top");
            value.add("margin-right");
            value.add("margin-bottom");
            value.add("margin-left");
            propGrpsDescCache.put(key, value);
            return propGrpsDescCache;
        }
        return null;
    }

    @Override
    public String getInstancePrefix() {
        return "LCBody";
    }

    /**
     * Name-to-index map shared by all instances and filled once by getIndecialMap.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // The map is built under a lock on the runtime class, with a second null check inside the
        // lock; the cache is assigned only after every entry has been added.
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap parentMap = super.getIndecialMap();
                    map.putAll(parentMap);
                    // New indices continue from the parent's entry count. With a parent map of 10
                    // entries, ColumnAttrs gets 10, the border entries 11 to 22, margins 23 to 26,
                    // paddings 27 to 30, class 31, Background 32, dataSet 33 and RunTimeInstName
                    // 34, so 25 indices are added.
                    int startID = parentMap.size();
                    // column Attrs
                    map.put("ColumnAttrs", startID++); //$NON-NLS-1$
                    // Border
                    map.put("border-top-width", startID++);
                    // Indices follow the order of these calls, not the top, right, bottom, left
                    // order of the arrays, and reordering any call shifts every later index.
                    map.put("border-left-width", startID++);
                    map.put("border-right-width", startID++);
                    map.put("border-bottom-width", startID++);
                    map.put("border-left-color", startID++);
                    map.put("border-right-color", startID++);
                    map.put("border-top-color", startID++);
                    map.put("border-bottom-color", startID++);
                    map.put("TopLine", startID++);
                    map.put("LeftLine", startID++);
                    map.put("RightLine", startID++);
                    map.put("BottomLine", startID++);
                    // margin
                    map.put("margin-top", startID++);
                    map.put("margin-right", startID++);
                    map.put("margin-bottom", startID++);
                    map.put("margin-left", startID++);
                    // padding
                    map.put("padding-top", startID++);
                    map.put("padding-right", startID++);
                    map.put("padding-bottom", startID++);
                    map.put("padding-left", startID++);

                    // Class
                    map.put("class", startID++);

                    // Background
                    map.put("Background", startID++);

                    // Bind Source
                    map.put("dataSet", startID++); //$NON-NLS-1$

                    // RTIName
                    map.put("RunTimeInstName", startID++);

                    indecialMapCache = map;
                }
            }
        }

        return indecialMapCache;
    }

}
