/*
 * Models a configuration panel container with the same four-sided box styling as the body, plus a
 * height, a default-show flag and one data set reference, each held as a named property object
 * owned by this instance. Side arrays are indexed 0 top, 1 right, 2 bottom, 3 left. Getters copy
 * values into new arrays, and setters cycle a shorter input over the four sides. isEmpty inspects
 * the elements gathered by getAllElements, which flattens direct children and the objects inside
 * paragraph replace elements, and decides whether the panel holds nothing beyond three specific
 * controls. Static caches shared by all instances hold the editor property groups and the
 * name-to-index map that extends the parent's indices.
 */
package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContextList;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.DataSet;
import jet.util.HashVector;

public class JetLCConfiguration extends JetLCAbsContainer implements
        LCConfiguration {

    /**
     * Border styles use JetRptBorderStyle and widths use JetRptLineWidth here, whereas JetLCBody
     * uses JetEnumeration and JetUnitNumber for the same properties.
     */
    private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];
    private JetColor[] borderColors = new JetColor[4];
    private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];
    private JetUnitNumber[] margins = new JetUnitNumber[4];
    private JetUnitNumber[] paddings = new JetUnitNumber[4];
    private JetColor background;

    private JetString eleClass;

    private JetBoolean defaultShow;

    private JetUnitNumber height;

    private JetQualifyReference usedDataSet;

    public JetLCConfiguration() {
        super();

        this.borderStyles[0] = new JetRptBorderStyle(this, "TopLine");
        this.borderStyles[1] = new JetRptBorderStyle(this, "RightLine");
        this.borderStyles[2] = new JetRptBorderStyle(this,
                "BottomLine");
        this.borderStyles[3] = new JetRptBorderStyle(this, "LeftLine");

        // All four border colors and the background start with the same RGB value 0xeeeeee.
        this.borderColors[0] = new JetColor(this, "border-top-color",
                new Color(0xeeeeee));
        this.borderColors[1] = new JetColor(this, "border-right-color",
                new Color(0xeeeeee));
        this.borderColors[2] = new JetColor(this, "border-bottom-color",
                new Color(0xeeeeee));
        this.borderColors[3] = new JetColor(this, "border-left-color",
                new Color(0xeeeeee));

        // The top border width starts at 0, while the other three start at the value
        // Unit.convertInchToUnit gives for 0.01 inch, so by default only the top edge has no
        // width.
        this.borderWidths[0] = new JetRptLineWidth(this, "border-top-width", 0);
        this.borderWidths[1] = new JetRptLineWidth(this, "border-right-width",
                Unit.convertInchToUnit(0.01));
        this.borderWidths[2] = new JetRptLineWidth(this, "border-bottom-width",
                Unit.convertInchToUnit(0.01));
        this.borderWidths[3] = new JetRptLineWidth(this, "border-left-width",
                Unit.convertInchToUnit(0.01));

        // Every side starts with border style value 1.
        this.borderStyles[0].set(Integer.valueOf(1));
        this.borderStyles[1].set(Integer.valueOf(1));
        this.borderStyles[2].set(Integer.valueOf(1));
        this.borderStyles[3].set(Integer.valueOf(1));

        this.margins[0] = new JetUnitNumber(this, "margin-top");
        this.margins[1] = new JetUnitNumber(this, "margin-right");
        this.margins[2] = new JetUnitNumber(this, "margin-bottom");
        this.margins[3] = new JetUnitNumber(this, "margin-left");

        // Each padding starts at the converted value of 0.1 inch, while the margins keep whatever
        // JetUnitNumber's two-argument constructor gives.
        this.paddings[0] = new JetUnitNumber(this, "padding-top",
                Unit.convertInchToUnit(0.1));
        this.paddings[1] = new JetUnitNumber(this, "padding-right",
                Unit.convertInchToUnit(0.1));
        this.paddings[2] = new JetUnitNumber(this, "padding-bottom",
                Unit.convertInchToUnit(0.1));
        this.paddings[3] = new JetUnitNumber(this, "padding-left",
                Unit.convertInchToUnit(0.1));
        // Change-bys are disabled on colors, widths, margins and paddings; the border styles are
        // not touched by this loop.
        for (int i = 0; i < 4; i++) {
            this.borderColors[i].enableAllChangeBys(false);
            this.borderWidths[i].enableAllChangeBys(false);
            this.margins[i].enableAllChangeBys(false);
            this.paddings[i].enableAllChangeBys(false);
        }

        this.background = new JetColor(this, "Background", new Color(0xeeeeee), true);
        this.background.enableAllChangeBys(false);

        this.eleClass = new JetContextList(this, "class");
        // New panels carry the CSS class "config-panel" until setEleClass replaces it.
        this.eleClass.set("config-panel"); //$NON-NLS-1$
        this.eleClass.enableAllChangeBys(false);
        
        // Not shown by default; isDefaultShowed reads this flag.
        this.defaultShow = new JetBoolean(this, "DefaultShow", false);
        this.defaultShow.enableAllChangeBys(false);

        // The height starts at the converted value of 1.65 inch.
        this.height = new JetUnitNumber(this, "Height", Unit
                .convertInchToUnit(1.65));
        this.height.enableAllChangeBys(false);

        // Reference under the property name "DataSet", cleared through setUsedDataSet(null).
        this.usedDataSet = new JetQualifyReference(this, "DataSet");
    }

    @Override
    public JetLCConfiguration deepDup() {
        return (JetLCConfiguration) super.deepDup();
    }

    @Override
    public JetLCConfiguration deepDupWithName() {
        return (JetLCConfiguration) super.deepDupWithName();
    }

    @Override
    public int[] getBorderStyles() {
        return new int[] {
                this.borderStyles[0].intValue(), this.borderStyles[1].intValue(),
                this.borderStyles[2].intValue(), this.borderStyles[3].intValue() };
    }

    @Override
    public void setBorderStyles(int[] styles) {
        // The sides are filled with styles[i % length], so {a, b} gives top a, right b, bottom a,
        // left b, and one value sets all four. An empty array is rejected with IllegalAccessError
        // before the modulo could divide by zero.
        int continueId = styles.length;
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
        // Same cycling rule through setUnitValue; {2, 4} sets top and bottom to 2 and right and
        // left to 4.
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
        // Colors cycle the same way; null entries are passed to the color property as they are.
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
        // The parameter shadows the margins field, so the loop must write through this.margins.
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

    @Override
    public void setHeightInUnit(int height) {
        // Stored in the units getHeightInUnit returns; no range check is made here.
        this.height.setUnitValue(height);
    }

    @Override
    public int getHeightInUnit() {
        return this.height.getUnit();
    }

    @Override
    public boolean isDefaultShowed() {
        return this.defaultShow.booleanValue();
    }

    @Override
    public void setDefaultShowed(boolean show) {
        this.defaultShow.set(show);
    }

    /*
     * @see jet.lc.LCConfiguration#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Counting first settles two cases without inspecting anything: more than three elements
        // is never empty, and zero elements is always empty.
        List listE = getAllElements();
        int length = listE.size();
        // Judge empty: there are 3 MVCs(label, radio button,
        // navigation active).
        if (length > 3) {
            return false;
        } else if (length == 0) {
            return true;
        } else {
            // Each flag records one expected control, and a second occurrence of the same control
            // returns false at once.
            boolean isLabelExist = false;
            boolean isRadioBtnExist = false;
            boolean isNaviActExist = false;
            // Get whether there are the MVCs special to configurationPanel
            // but not repeat.
            for (int i = 0; i < length; i++) {
                // Every element is cast to JRObjectTemplate, and any element that is not a
                // JetRptTextField makes the panel non-empty.
                JRObjectTemplate temp = (JRObjectTemplate) listE.get(i);
                if (!(temp instanceof JetRptTextField)) {
                    return false;
                }
                RptRenderer currRdr = ((JetRptTextField) temp).getCurrentUsedRenderer();
                // Render type 11 is cast to JetRptButtonRender and type 6 to JetRptChkBoxRender;
                // any other type returns false.
                int renderType = ((JetRptTextField) temp).getCurrentUsedRenderer()
                        .getRenderType();
                // 11: button renderer
                if (renderType == 11) {
                    // On a button renderer, specialId 1 counts as the radio button and specialId 2
                    // as the navigation action; any other id returns false.
                    if (((JetRptButtonRender) currRdr).specialId.intValue() == 1) {
                        if (!isRadioBtnExist) {
                            isRadioBtnExist = true;
                        } else {
                            return false;
                        }
                    } else if (((JetRptButtonRender) currRdr).specialId.intValue() == 2) {
                        if (!isNaviActExist) {
                            isNaviActExist = true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                // 6: check box renderer
                } else if (renderType == 6) {
                    // Only specialId 1 on a check box renderer counts as the label.
                    if (((JetRptChkBoxRender) currRdr).specialId.intValue() == 1) {
                        if (!isLabelExist) {
                            isLabelExist = true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // True only when all three were found, which, with at most three elements, means
            // exactly one of each. For example, a label and one radio button alone return false
            // because the navigation action is missing.
            if (isLabelExist && isNaviActExist && isRadioBtnExist) {
                return true;
            } else {
                return false;
            }
        }
    }

    /*
     * @see jet.lc.LCConfiguration#getAllElements()
     */
    @Override
    public List getAllElements() {
        // Only direct children are examined, in iteration order. Paragraphs are replaced by the
        // objects of their replace elements, multi-value containers are added as they are, and any
        // other child is ignored.
        Iterator iter = getChildren().iterator();
        List listE = new Vector();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JetRptParagraph) {
                listE.addAll(getParagraphElements((JetRptParagraph) obj));
            } else if (obj instanceof JetRptMultiValueContainer) {
                listE.add((JetRptMultiValueContainer) obj);
            }
        }
        return listE;
    }

    // Collects the templates held by the replace elements of a paragraph.
    private List getParagraphElements(JetRptParagraph para) {
        // Replace elements are taken in child order and their objects cast to JRObjectTemplate;
        // other paragraph children add nothing.
        Iterator paraIter = para.getChildren().iterator();
        List parE = new Vector();
        while (paraIter.hasNext()) {
            Object obj = paraIter.next();
            if (obj instanceof JetRptParaReplaceElement) {
                parE.add((JRObjectTemplate) ((JetRptParaReplaceElement) obj).getObject());
            }
        }
        return parE;
    }

    /*
     * @see jet.lc.LCConfiguration#getUsedDataSet()
     */
    @Override
    public DataSet getUsedDataSet() {
        // Casts whatever the reference resolves to, which is the data set last passed to
        // setUsedDataSet.
        return (DataSet) this.usedDataSet.getObject();
    }

    /*
     * @see jet.lc.LCConfiguration#setUsedDataSet(jet.reportset.DataSet)
     */
    @Override
    public void setUsedDataSet(DataSet ds) {
        // A null data set clears the reference by setting its name to null, not by storing a null
        // object.
        if (ds == null) {
            this.usedDataSet.set((String) null);
        } else {
            this.usedDataSet.setObject(ds);
        }
    }

    /**
     * Shared by all instances and filled once by getPropGrpsDesc.
     */
    private static HashVector propGrpsDescCache = null;

    @Override
    public HashVector getPropGrpsDesc() {
        // Built on the first call while bEditable is true, then the same HashVector is handed to
        // every caller; null whenever bEditable is false. Only Height, class and DefaultShow are
        // grouped, so the border, margin, padding, background and DataSet properties appear in no
        // group.
        if (bEditable) {
            if (propGrpsDescCache != null)
                return propGrpsDescCache;

            propGrpsDescCache = new HashVector();
            // Geometry
            String key = "Geometry"; //$NON-NLS-1$
            List value = new Vector(1);
            value.add("Height");
            propGrpsDescCache.put(key, value);

            // Class
            key = "CSS"; //$NON-NLS-1$
            value = new Vector(1);
            value.add("class");
            propGrpsDescCache.put(key, value);
            
            // Others
            key = "Others"; //$NON-NLS-1$
            value = new Vector(1);
            value.add("DefaultShow");
            propGrpsDescCache.put(key, value);
            
            return propGrpsDescCache;
        }
        return null;
    }

    @Override
    public String getInstancePrefix() {
        return "LCConfiguration";
    }

    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Built under a lock on the runtime class, with a second null check inside the lock; the
        // cache is assigned only after all entries are added.
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap parentMap = super.getIndecialMap();
                    map.putAll(parentMap);
                    // Indices continue from the parent's size. With 10 parent entries, the twelve
                    // border entries take 10 to 21, margins 22 to 25, paddings 26 to 29, class 30,
                    // Background 31, Height 32, DataSet 33 and DefaultShow 34.
                    int startID = parentMap.size();

                    // Border
                    map.put("border-top-width", startID++);
                    // Indices follow the order of these calls, not the top, right, bottom, left
                    // order of the arrays, and moving any call shifts every later index.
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

                    // Margin
                    map.put("margin-top", startID++);
                    map.put("margin-right", startID++);
                    map.put("margin-bottom", startID++);
                    map.put("margin-left", startID++);

                    // Padding
                    map.put("padding-top", startID++);
                    map.put("padding-right", startID++);
                    map.put("padding-bottom", startID++);
                    map.put("padding-left", startID++);

                    // Class
                    map.put("class", startID++);

                    // Background
                    map.put("Background", startID++);

                    // Height
                    map.put("Height", startID++);
                    
                    // Default DataSet
                    map.put("DataSet", startID++);
                    
                    //Default Show 
                    map.put("DefaultShow", startID++);

                    indecialMapCache = map;
                }
            }
        }

        return indecialMapCache;
    }

}
