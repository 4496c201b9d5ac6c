/*
 * Caches per-template export decisions for Excel output: colours, word wrap, fonts, borders and
 * whether an object is exported at all. Most lookups key on a field's DSTemplatible. A value is
 * stored only when isChangeBy finds that the template's property is not changed at run time;
 * otherwise it is re-read for each field and the template is remembered as not cacheable. The
 * protected tables are never created in this class, so a subclass must set them up, and initial()
 * must run before getExcelFontInfo. clear() drops every table, after which the lookups need new
 * tables, and subclasses decide through isExportToShape whether shapes are exported.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.excel.v7x.ColLayout;
import jet.export.excel.v7x.PageRowColInfo;
import jet.export.excel.v7x.RowLayout;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;

public abstract class ExcelBaseCache extends ExportCache {

    /**
     * Slots of the three-element array built by getFieldColor: index 0 holds the foreground, 1 the
     * background and 2 the border colour.
     */
    public static final int FORECOLORINDEX = 0;
    public static final int BACKCOLORINDEX = 1;
    public static final int BORDERCOLORINDEX = 2;

    /**
     * Property names read for each side in getExcelBorderStyle. Their order must match the TOP,
     * LEFT, BOTTOM and RIGHT indices below, because the computed styles are picked out by those
     * constants.
     */
    public final static String[] BORDERLINENAME = {"TopLine", "LeftLine",
            "BottomLine", "RightLine"};

    // Indices of the border lines in BORDERLINENAME
    public final static byte TOP = 0;
    public final static byte LEFT = 1;
    public final static byte BOTTOM = 2;
    public final static byte RIGHT = 3;

    /**
     * Log level checks are taken once at construction, so isExport can skip building log arguments
     * when that level is off.
     */
    private boolean logError;
    private boolean logTrace;

    /**
     * True means one global wrap setting, isWordWrap, applies to every field; setWordWrap(0) makes
     * it false so that each field's own WordWrap property is used.
     */
    protected boolean notOrginalWordWrap = true;
    protected boolean isWordWrap = false;
    /**
     * Cleared by setPJFVersion for older versions; while it is true, isExport drops objects of
     * type 44.
     */
    private boolean newPjfVersion = true;
    /**
     * Per-template Color[3] results of getFieldColor, filled only when all three colours proved
     * cacheable.
     */
    protected Hashtable fldColorTable;
    /**
     * Per-component caches: a template goes into the table when its property is fixed, or into the
     * matching CannotCache list when isChangeBy says the property can vary, in which case the
     * colour is re-read for every field.
     */
    protected Hashtable fldFgColorTable;
    protected ArrayList fldFgCannotCache;
    protected Hashtable fldBgColorTable;
    protected ArrayList fldBgCannotCache;
    protected Hashtable fldBdColorTable;
    protected ArrayList fldBdCannotCache;

    /**
     * Keyed by font name plus the bold and italic flags; it is the only table this class creates
     * itself.
     */
    private Hashtable fontInfoCache = new Hashtable();
    /**
     * Maps a Java font family to the family name written to Excel. It is built by initial() and
     * extended with identity entries for unknown families.
     */
    private Hashtable fontFamilyMap;

    /**
     * Holds the Boolean wrap value per template, and below it the templates whose WordWrap varies
     * per field.
     */
    protected Hashtable wordWrapTable;
    protected Hashtable canNotCacheWordWrap;

    /**
     * Holds a FldBorderInfo per field template. For cross-tabs it also holds a Boolean Hasborder
     * flag under the cross-tab's template, and its border Color under the template's string form
     * followed by "borderColor".
     */
    protected Hashtable borderStyles;

    /**
     * Caches for isExport. The CanCache tables record whether the Invisible and ExportToXLS values
     * of a template are fixed, invisibleTable and toExcelTable hold those fixed values, and
     * canBeExportToTable holds the combined decision.
     */
    protected Hashtable invisibleCanCacheTable;
    protected Hashtable toXlsCanCacheTable;
    protected Hashtable invisibleTable;
    protected Hashtable toExcelTable;
    protected Hashtable canBeExportToTable;

    public ExcelBaseCache(ExportAuxInfo exportAuxInfo, String exportType) {
        super(exportAuxInfo, exportType);
        logTrace = JRLog.isError(3);
        logError = JRLog.isError(2);
    }

    /**
     * A value of 0 switches to per-field WordWrap properties and 2 turns wrapping on for all
     * fields. Any other value leaves the current settings, which by default mean no wrapping
     * anywhere. Neither flag is ever reset, so a later call cannot undo an earlier 0 or 2.
     */
    public void setWordWrap(int wordwrap) {
        if (wordwrap == 0) {
            this.notOrginalWordWrap = false;
        } else if (wordwrap == 2) {
            this.isWordWrap = true;
        }
    }

    public String getFieldValue(DSField field) {
        String fldValue = field.toString();
        // A null or empty value is returned as it is, without the checks below.
        if (fldValue == null || fldValue.length() == 0) {
            return fldValue;
        }
        // For render type 4, a non-empty WebValue property replaces the text, and TextFieldType 1
        // masks it with one '*' per character, so "abc" becomes "***". The mask length follows the
        // text after any WebValue replacement.
        if (field.getRenderType() == 4) {
            Propertiable property = field.getPropertyByName("WebValue");
            if (property != null) {
                String v = (String) property.getObject();
                if (v != null && v.length() > 0) {
                    fldValue = v;
                }
            }
            property = field.getPropertyByName("TextFieldType");
            if (property != null && ((Number) property.getObject()).intValue() == 1) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < fldValue.length(); i++) {
                    buf.append("*");
                }
                fldValue = buf.toString();
            }
        }
        return fldValue;
    }


    protected void initial() {
        // Must run before getExcelFontInfo, which reads fontFamilyMap without a null check. Mapped
        // values are not looked up again, so Helvetica yields the name "sansserif" itself, not
        // Arial.
        fontFamilyMap = new Hashtable();
        fontFamilyMap.put("Default", "Arial");
        fontFamilyMap.put("Dialog", "Arial");
        fontFamilyMap.put("SansSerif", "Arial");
        fontFamilyMap.put("Serif", "Times New Roman");
        fontFamilyMap.put("Monospaced", "Courier New");

        fontFamilyMap.put("Helvetica", "sansserif");
        fontFamilyMap.put("TimesRoman", "serif");
        fontFamilyMap.put("Courier", "Courier New");
        fontFamilyMap.put("DialogInput", "Courier New");
        fontFamilyMap.put("ZapfDingbats", "WingDings");
    }

    public void setPJFVersion(int version) {
        // A version of 0 leaves the flag set; any other version below 0x40110 clears it, and
        // nothing sets it back.
        if (version != 0x0 && version < 0x40110) {
            newPjfVersion = false;
        }
    }

    public void clear() {
        // The lookups below dereference these tables without a check, so the cache must not be
        // queried again unless a subclass assigns new tables; fontInfoCache is never recreated in
        // this class.
        super.clear();
        fldColorTable = null;
        fldFgColorTable = null;
        fldFgCannotCache = null;
        fldBgColorTable = null;
        fldBgCannotCache = null;
        fldBdColorTable = null;
        fldBdCannotCache = null;
        wordWrapTable = null;
        canNotCacheWordWrap = null;
        if (fontInfoCache != null) {
            fontInfoCache.clear();
            fontInfoCache = null;
        }
        if (fontFamilyMap != null) {
            fontFamilyMap.clear();
            fontFamilyMap = null;
        }

        borderStyles = null;

        invisibleCanCacheTable = null;
        toXlsCanCacheTable = null;
        invisibleTable = null;
        toExcelTable = null;
        canBeExportToTable = null;
    }

    public ExcelFontInfo getExcelFontInfo(String fontName, boolean isBold, boolean isItalic) {
        // Booleans concatenate as text, so "Arial" with bold true and italic false gives the key
        // "Arialtruefalse". Each combination is resolved once, and later calls return the same
        // instance.
        String key = fontName + isBold + isItalic;
        ExcelFontInfoImp excelFontInfoImp = (ExcelFontInfoImp) fontInfoCache.get(key);
        if (excelFontInfoImp == null) {
            int fontStyle = Font.PLAIN;
            if (isBold) {
                fontStyle |= Font.BOLD;
            }
            if (isItalic) {
                fontStyle |= Font.ITALIC;
            }
            // Size 16 only serves to obtain a Font object; only its family is used below. The
            // English family name keeps the map lookup independent of the default locale.
            Font font = FontSets.getFont(fontName, fontStyle, 16);

            Locale locale = Locale.ENGLISH;
            String fontFamily = font.getFamily(locale);

            // A family without a mapping is added as mapping to itself, so the map grows with each
            // new family and the next lookup for it hits.
            String key1 = (String) fontFamilyMap.get(fontFamily);
            if (key1 == null) {
                fontFamilyMap.put(fontFamily, fontFamily);
                key1 = fontFamily;

            }
            excelFontInfoImp = new ExcelFontInfoImp(key1);

            // The stored flags come from getTrueFontStyleForUser, not from the request: a bold
            // request for which that call returns a plain style yields isBold false.
            fontStyle = FontSets.getTrueFontStyleForUser(fontName, fontStyle);
            excelFontInfoImp.setIsBold((fontStyle & Font.BOLD) == Font.BOLD);
            excelFontInfoImp.setIsItalic((fontStyle & Font.ITALIC) == Font.ITALIC);

            fontInfoCache.put(key, excelFontInfoImp);
        }
        return excelFontInfoImp;
    }

    public boolean getWordWrap(DSField field) {
        // With the global setting active, every field gets isWordWrap. Otherwise canCacheWordWrap
        // first records the template's value when it is fixed. A cached value is returned; for a
        // template whose WordWrap varies, the property is read from the field itself.
        if (notOrginalWordWrap) {
            return isWordWrap;
        } else {
            canCacheWordWrap(field);
            DSTemplatible key = field.getTemplate();
            Boolean props = (Boolean) wordWrapTable.get(key);
            if (props != null) {
                return props.booleanValue();
            }
            return CCUtil.getBooleanPropertyByName(field, "WordWrap");
        }
    }

    protected boolean canCacheWordWrap(DSField field) {
        // Returns true when one WordWrap value serves every field of the template. On the first
        // call for a template it reads the property and stores it in wordWrapTable. When
        // isChangeBy reports a run-time change, it instead marks the template in
        // canNotCacheWordWrap and returns false.
        if (notOrginalWordWrap) {
            return true;
        }
        DSTemplatible key = field.getTemplate();
        if (canNotCacheWordWrap.contains(key)) {
            return false;
        }
        if (wordWrapTable.containsKey(key)) {
            return true;
        }
        boolean props = CCUtil.getBooleanPropertyByName(field, "WordWrap");
        boolean isChanged = isChangeBy(field, "WordWrap");
        if (isChanged) {
            canNotCacheWordWrap.put(key, Boolean.TRUE);
        } else if (props) {
            wordWrapTable.put(key, Boolean.TRUE);
        } else {
            wordWrapTable.put(key, Boolean.FALSE);
        }
        return !isChanged;
    }


    public Color[] getFieldColor(DSField field) {
        // Returns {foreground, background, border}. Each component is taken from its per-template
        // table when present; otherwise it is read from the field and stored if the template's
        // property is fixed. The same cached array is returned on later calls, so callers must not
        // modify it.
        DSTemplatible key = field.getTemplate();
        Color[] c = (Color[]) fldColorTable.get(key);
        if (c == null) {
            c = new Color[3];
            // Becomes false as soon as any component is variable, which keeps a partly
            // field-specific array out of fldColorTable.
            boolean bToCached = true;
            Color foreColor = (Color) fldFgColorTable.get(key);
            if (foreColor == null) {
                foreColor = getColorPropertyByName(field, "Foreground");
                if (!(fldFgCannotCache.contains(key))) {
                    if (isChangeBy(field, "Foreground")) {
                        fldFgCannotCache.add(key);
                        bToCached = false;
                    } else {
                        fldFgColorTable.put(key, foreColor);
                    }
                } else {
                    bToCached = false;
                }
            }
            c[FORECOLORINDEX] = foreColor;
            ColorInfo backColor = (ColorInfo) fldBgColorTable.get(key);
            if (backColor == null) {
                // A background inherited from a container can differ between fields of one
                // template, so any inherited colour makes the template's background uncacheable.
                boolean fromParent = false;
                Color keyColor = getColorPropertyByName(field, "Background");
                if (keyColor == null) {
                    // Parent type 34 is handled as a cross-tab. The field is cast to DSCTField and
                    // its grid cell's fill colour is used, falling back to the container chain
                    // when the cell has none.
                    if (((JRObjectResult) field.getParent()).getObjectType() == 34) {
                        keyColor = ((DSCTField) field).getParentGridInfo().fillColor;
                        fromParent = true;
                        if (keyColor == null) {
                            keyColor = getParentColor(field);
                        }
                    } else {
                        keyColor = getParentColor(field);
                        fromParent = true;
                    }
                }
                // ColorInfo wraps the colour so that a null background can still be stored as a
                // Hashtable value.
                backColor = new ColorInfo(keyColor);
                if (!(fldBgCannotCache.contains(key))) {
                    if (fromParent || isChangeBy(field, "Background")) {
                        fldBgCannotCache.add(key);
                        bToCached = false;
                    } else {
                        fldBgColorTable.put(key, backColor);
                    }
                } else {
                    bToCached = false;
                }
            }
            c[BACKCOLORINDEX] = backColor.getColor();

            Color borderColor = (Color) fldBdColorTable.get(key);
            if (borderColor == null) {
                borderColor = getColorPropertyByName(field, "BorderColor");
                if (!(fldBdCannotCache.contains(key))) {
                    if (isChangeBy(field, "BorderColor")) {
                        fldBdCannotCache.add(key);
                        bToCached = false;
                    } else {
                        fldBdColorTable.put(key, borderColor);
                    }
                } else {
                    bToCached = false;
                }
            }
            c[BORDERCOLORINDEX] = borderColor;
            // For example, a field with a fixed red foreground and no own background, inside a
            // blue section, keeps red in fldFgColorTable. Blue is re-read on each call, and no
            // array is cached for the template.
            if (bToCached) {
                fldColorTable.put(key, c);
            }
        }
        return c;
    }

    protected Color getParentColor(JRVisiableResult field) {
        // Finds the background a field shows through from its containers, or null. The direct
        // container's Background is used first, then that of its parent, so at most two containers
        // are checked beyond any type 262178 chain. A missing or non-DSContainer parent gives
        // null. So does a section, table row or body whose BackgroundType is not 0.
        Color backClolor = null;
        if (field.getParent() == null) {
            return backClolor;
        }
        Containable parent = field.getParent();
        if (!(parent instanceof DSContainer)) {
            return backClolor;
        }
        DSContainer fldContainer = (DSContainer) parent;
        // Type 262178 contributes no colour of its own, so the search continues recursively from
        // that container.
        if (fldContainer.getObjectType() == 262178) {
            backClolor = getParentColor(fldContainer);
            return backClolor;
        } else if (!((fldContainer instanceof DSSection ||
                fldContainer instanceof DSTableRow ||
                fldContainer instanceof DSBody)
                && CCUtil.getIntPropertyByName(fldContainer, "BackgroundType") != 0)) {
            backClolor = getColorPropertyByName(fldContainer, "Background");
            if (backClolor != null) {
                return backClolor;
            }
            // The search goes one level further up only when the direct container has no
            // Background of its own.
            if (fldContainer.getParent() == null) {
                return backClolor;
            }
            Containable fldParent = fldContainer.getParent();
            if (fldParent instanceof DSContainer) {
                if ((fldParent instanceof DSSection ||
                        fldParent instanceof DSTableRow ||
                        fldParent instanceof DSBody)
                        && CCUtil.getIntPropertyByName((JRObjectResult) fldParent, "BackgroundType") != 0) {
                    return backClolor;
                } else {
                    return getColorPropertyByName((JRObjectResult) fldParent, "Background");
                }
            }
        }
        return backClolor;
    }

    /**
     * @return an instance of FldBorderInfo
     */
    public FldBorderInfo getExcelBorderStyle(DSField field) throws IOException {
        // The result is cached per template with no isChangeBy check, so every field of a template
        // gets the borders computed for the first one. Cross-tab borders are laid down first, and
        // the field's own non-zero sides then override them.
        DSTemplatible key = field.getTemplate();

        FldBorderInfo s = (FldBorderInfo) borderStyles.get(key);
        if (s == null) {
            s = new FldBorderInfo();
            JRObjectResult parent = (JRObjectResult) field.getParent();
            // Parent type 34 is treated as a cross-tab. Its Hasborder flag and BorderColor are
            // read once and cached in borderStyles under the cross-tab's template, alongside the
            // per-field entries.
            if (parent.getObjectType() == 34) {
                DSCrossTab crossTab = (DSCrossTab) field.getParent();
                Boolean hasCrossTabBorder = (Boolean) borderStyles.get(crossTab.getTemplate());
                Color crossTabBorderColor = (Color) borderStyles.get(crossTab.getTemplate() + "borderColor");
                if (hasCrossTabBorder == null) { // 没有缓冲
                    hasCrossTabBorder = getBooleanPropertyByName(crossTab, "Hasborder");
                    borderStyles.put(crossTab.getTemplate(), hasCrossTabBorder);
                    crossTabBorderColor = getColorPropertyByName(crossTab, "BorderColor");
                    borderStyles.put(crossTab.getTemplate() + "borderColor", crossTabBorderColor);
                }
                if (hasCrossTabBorder) {
                    DSCTField crossTabField = (DSCTField) field;
                    // The fields sharing this grid cell decide which sides of this field lie on
                    // the cell's outer edge.
                    List sameCellCrossTabFields = crossTabField.getParentGridInfo().getChildren();
                    if (sameCellCrossTabFields.size() == 1) { // only one field in the cell: draw all four borders
                        s.setLeftBorderColor(crossTabBorderColor);
                        s.setTopBorderColor(crossTabBorderColor);
                        s.setRightBorderColor(crossTabBorderColor);
                        s.setBottomBorderColor(crossTabBorderColor);
                        s.setLeftBorderWidth((short) 1);
                        s.setTopBorderWidth((short) 1);
                        s.setRightBorderWidth((short) 1);
                        s.setBottomBorderWidth((short) 1);
                    } else {
                        // The sibling fields are laid into a row layout and a column layout, so
                        // that this field's row and column within the cell can be found.
                        RowLayout crossTabRowLayout = new PageRowColInfo(1152, false);
                        ColLayout crossTabColLayout = new PageRowColInfo(1152, false);
                        for (int sameCellCrossTabIndex = 0; sameCellCrossTabIndex < sameCellCrossTabFields.size(); sameCellCrossTabIndex++) {
                            DSCTField srcCrossTabField = (DSCTField) sameCellCrossTabFields.get(sameCellCrossTabIndex);
                            crossTabColLayout.addSimpleObj(srcCrossTabField.getX(), srcCrossTabField.getWidth());
                            crossTabRowLayout.addSimpleObj(srcCrossTabField.getY(), srcCrossTabField.getHeight());
                        }
                        int rowNum = crossTabRowLayout.getRowNum();
                        // Only outer edges get the cross-tab border. A single row takes top and
                        // bottom; otherwise the first row takes top, the last row takes bottom,
                        // and middle rows get neither. Columns work the same with left and right,
                        // so in a 2 by 2 cell the top-left field gets top and left.
                        if (rowNum == 1) {
                            s.setTopBorderColor(crossTabBorderColor);
                            s.setBottomBorderColor(crossTabBorderColor);
                            s.setTopBorderWidth((short) 1);
                            s.setBottomBorderWidth((short) 1);
                        } else {
                            int rowIndex = crossTabRowLayout.getSimpleObjRowIndx(crossTabField.getY(), crossTabField.getHeight());
                            if (rowIndex == 0) {
                                s.setTopBorderColor(crossTabBorderColor);
                                s.setTopBorderWidth((short) 1);
                            } else if (rowIndex == rowNum - 1) {
                                s.setBottomBorderColor(crossTabBorderColor);
                                s.setBottomBorderWidth((short) 1);
                            }
                        }

                        int colNum = crossTabColLayout.getColNum();
                        if (colNum == 1) {
                            s.setLeftBorderColor(crossTabBorderColor);
                            s.setRightBorderColor(crossTabBorderColor);
                            s.setLeftBorderWidth((short) 1);
                            s.setRightBorderWidth((short) 1);
                        } else {
                            int colIndex = crossTabColLayout.getSimpleObjColIndx(crossTabField.getX(), crossTabField.getWidth());
                            if (colIndex == 0) {
                                s.setLeftBorderColor(crossTabBorderColor);
                                s.setLeftBorderWidth((short) 1);
                            } else if (colIndex == colNum - 1) {
                                s.setRightBorderColor(crossTabBorderColor);
                                s.setRightBorderWidth((short) 1);
                            }
                        }
                    }
                }
            }

            // The stored width is divided by 4 with integer division, so 100 becomes 25. Widths 1
            // to 3 become 0 and give no own borders, leaving any cross-tab borders in place.
            int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth");

            if (borderWidth > 0) {
                borderWidth = (borderWidth / 4);

                int borderLine[] = new int[BORDERLINENAME.length];
                for (int i = 0; i < BORDERLINENAME.length; i++) {
                    borderLine[i] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[i]);
                }

                // 使用Jet规定的4个常量来获取正确的导出线条格式
                short excelBorderStyle[] = new short[4];

                for (int i = 0; i < BORDERLINENAME.length; i++) {
                    excelBorderStyle[i] = getExcelBorderStyle(borderWidth, borderLine[i]);
                }
                // Each side with a non-zero style overrides the cross-tab setting for that side,
                // and all four sides use the one BorderColor property.
                short left = excelBorderStyle[LEFT];
                Color leftColor = CCUtil.getColorPropertyByName(field, "BorderColor");
                if (left != 0) {
                    s.setLeftBorderWidth(left);
                    s.setLeftBorderColor(leftColor);
                }
                short top = excelBorderStyle[TOP];
                if (top != 0) {
                    s.setTopBorderWidth(top);
                    s.setTopBorderColor(leftColor);
                }
                short right = excelBorderStyle[RIGHT];
                if (right != 0) {
                    s.setRightBorderWidth(right);
                    s.setRightBorderColor(leftColor);
                }
                short bottom = excelBorderStyle[BOTTOM];
                if (bottom != 0) {
                    s.setBottomBorderWidth(bottom);
                    s.setBottomBorderColor(leftColor);
                }
            }
            // 缓存
            borderStyles.put(key, s);
        }
        return s;
    }

    /**
     * @param borderWidth border width, already divided by 4
     * @param pdfBorderSytle pdf中的
     * @return an instance of short
     */
    public short getExcelBorderStyle(int borderWidth, int pdfBorderSytle) {
        // Maps a line type and the quartered width to a style code. A non-positive width or line
        // type 0 gives 0, which the caller treats as no border. Line type 1 has three width bands:
        // below 20, 20 to 35, and above 35. Types 2 to 4 have two bands split at 20, and any other
        // type returns 6. For example, type 1 gives 2 for width 30 and 5 for width 40.
        if (borderWidth <= 0) {
            return 0;
        }
        switch (pdfBorderSytle) {
            case 0:
                return 0;
            case 1:
                if (borderWidth < 20) {
                    return 1;
                } else if (borderWidth > 35) {
                    return 5;
                } else {
                    return 2;
                }
            case 2:
                if (borderWidth < 20) {
                    return 3;
                } else {
                    return 8;
                }
            case 3:
                if (borderWidth < 20) {
                    return 11;
                } else {
                    return 12;
                }
            case 4:
                if (borderWidth < 20) {
                    return 9;
                } else {
                    return 10;
                }
            default:
                return 6;
        }
    }

    public boolean isExport(JRObjectResult field) {
        // Objects of type 44 under the new-version flag, and objects of type 8192, are refused
        // before any cache lookup. Otherwise the per-template decision comes from
        // canBeExportToTable, or is built from the object's kind, Invisible and ExportToXLS and
        // cached only when both properties are fixed for the template. The size test runs on every
        // call, outside the cache.
        if (newPjfVersion && field.getObjectType() == 44) {
            return false;
        }
        int objectType = field.getObjectType();
        if (objectType == 8192) {
            return false;
        }
        DSTemplatible key = field.getTemplate();
        boolean bResult;
        Object o = canBeExportToTable.get(key);

        if (o != null) {
            bResult = ((Boolean) o).booleanValue();
        } else {
            /* Not export if it is a JRObjectResult object*/
            bResult = (field instanceof JRVisiableResult);

            // Any variable Invisible or ExportToXLS property clears this, which keeps the decision
            // out of canBeExportToTable.
            boolean bResultCanCache = true;
            boolean isShape = false;
            // When the subclass exports shapes, a DSShape counts as exportable even if it is not a
            // JRVisiableResult, and it skips the type checks below.
            if (isExportToShape()) {
                //导出到形状的参数,可以导出简单的图像
                isShape = (field instanceof DSShape);
                if (isShape) {
                    bResult = true;
                }
            }
            if (bResult) {
                if (!isShape) {
                    // Types 33, 37 and 45 are cast to DSSubReport and refused when in error; types
                    // 16386, 65539 and 1048578 are always refused. Both refusals return before
                    // anything is cached.
                    switch (objectType) {
                        case 33:
                        case 37:
                        case 45:
                            if (((DSSubReport) field).isError()) {
                                if (logError) {
                                    JRLog.error(2, 2402206);
                                }
                                return false;
                            }
                            break;
                        case 16386:
                        case 65539:
                        case 1048578:
                            return false;
                        default:
                            break;
                    }
                }
                Object o1 = invisibleTable.get(key);
                boolean bInvisible;
                // A cached Invisible value exists only for templates already found cacheable, so
                // bResultCanCache stays true on this path.
                if (o1 != null) {
                    bInvisible = ((Boolean) o1).booleanValue();
                } else {
                    bInvisible = getInvisibleProperty(field);
                    Object o2 = invisibleCanCacheTable.get(key);
                    if (o2 != null) {
                        bResultCanCache = ((Boolean) o2).booleanValue();
                    } else {
                        bResultCanCache = !isChangeBy(field, "Invisible");
                        if (bResultCanCache) {
                            invisibleCanCacheTable.put(key, Boolean.TRUE);
                            invisibleTable.put(key, Boolean.valueOf(bInvisible));
                        } else {
                            invisibleCanCacheTable.put(key, Boolean.FALSE);
                        }
                    }
                }
                o = toExcelTable.get(key);
                boolean bToExcel;
                if (o != null) {
                    bToExcel = ((Boolean) o).booleanValue();
                } else {
                    bToExcel = CCUtil.getBooleanPropertyByName(field, "ExportToXLS");

                    // The cacheability of ExportToXLS is judged by CCUtil.canCacheToXls, not by
                    // isChangeBy.
                    Object o3 = toXlsCanCacheTable.get(key);
                    if (o3 != null) {
                        if (!((Boolean) o3).booleanValue()) {
                            bResultCanCache = false;
                        }
                    } else if (CCUtil.canCacheToXls(field)) {
                        toXlsCanCacheTable.put(key, Boolean.TRUE);
                        toExcelTable.put(key, Boolean.valueOf(bToExcel));
                    } else {
                        toXlsCanCacheTable.put(key, Boolean.FALSE);
                        bResultCanCache = false;
                    }
                }
                // The object is exported only when it is visible and marked for XLS; Invisible
                // false with ExportToXLS false gives false.
                bResult = !bInvisible && bToExcel;
            }
            if (bResultCanCache) {
                if (bResult) {
                    canBeExportToTable.put(key, Boolean.TRUE);
                } else {
                    canBeExportToTable.put(key, Boolean.FALSE);
                }
            }
        }
        // The size check is done outside the cache; shapes are not size-checked
        if (bResult && !(field instanceof DSShape)) {
            bResult = ((JRVisiableResult) field).getWidth() > 0
                    && ((JRVisiableResult) field).getHeight() > 0;
            // A zero width or height refuses the object, except for type 262178, which is kept
            // whatever its size.
            if (!bResult) {
                if (objectType == 262178) {
                    bResult = true;
                }
                if (!bResult && logTrace) {
                    JRLog.trace(3, 2402204, String.valueOf(((JRVisiableResult) field).getObjectType()));
                    JRLog.trace(3, 2402205, ((JRVisiableResult) field).getWidth() + "*" + ((JRVisiableResult) field).getHeight());
                }
            }
        }
        return bResult;
    }

    public String getSheetName(String name, int sheetcount) {
        // Builds a sheet name of at most 31 characters, with a suffix of sheetcount - 1 for every
        // sheet after the first. A null or empty name returns "Sheet" plus the count, with no
        // suffix.
        if (name == null || name.length() == 0) {
            return "Sheet" + sheetcount;
        }

        // Replace leading and/or trailing apostrophes in the sheet name.
        if (name.startsWith("'")) {
            name = "_" + name.substring(1);
        }

        if (name.endsWith("'")) {
            String old = name.substring(0, name.length() - 1);
            name = old + "_";
        }
        // Shorten the name so that the numeric suffix still fits
        int sheetNameLen = 31; // 0x1F

        // The cut leaves room for the suffix digits. Counts 2 to 10 give suffixes 1 to 9 and a
        // limit of 30, counts 11 to 100 give two digits and a limit of 29, and so on; above 10000
        // the limit drops to 20.
        if (sheetcount == 1) {
            sheetNameLen = 31;
        } else if (sheetcount < 11) {
            sheetNameLen = 30;
        } else if (sheetcount < 101) {
            sheetNameLen = 29;
        } else if (sheetcount < 1001) {
            sheetNameLen = 28;
        } else if (sheetcount < 10001) {
            sheetNameLen = 27;
        } else {
            sheetNameLen = 20;
        }

        String newname = name;
        if (newname.length() > sheetNameLen) {
            newname = newname.substring(0, sheetNameLen);
        }

        StringBuffer outName = new StringBuffer();
        // With returnDelims true, each forbidden character comes back as its own token and is
        // swapped for one underscore, so the length set by the cut is kept. For example,
        // "Sales/Q1" as sheet 3 becomes "Sales_Q12".
        StringTokenizer token = new StringTokenizer(newname, ":/\\?*][",
                true);
        String tempStr = null;
        while (token.hasMoreTokens()) {
            tempStr = token.nextToken();
            if ("/".equals(tempStr) || "\\".equals(tempStr)
                    || "?".equals(tempStr) || "*".equals(tempStr)
                    || "[".equals(tempStr) || "]".equals(tempStr)
                    || ":".equals(tempStr)) {
                outName.append("_");
            } else {
                outName.append(tempStr);
            }
        }

        if (sheetcount != 1) {
            outName.append(sheetcount - 1);
        }
        return outName.toString();
    }

    /**
     * Subclasses decide whether DSShape objects are exported; isExport consults this only while
     * building an uncached decision.
     */
    abstract public boolean isExportToShape();

    /**
     * 得到对应名字的颜色属性的值
     */
    protected Color getColorPropertyByName(JRObjectResult field, String name) {
        return CCUtil.getColorPropertyByName(field, name);
    }

    /**
     * Used for the cross-tab Hasborder flag.
     */
    protected boolean getBooleanPropertyByName(JRObjectResult field, String name) {
        return CCUtil.getBooleanPropertyByName(field, name);
    }

    private boolean getInvisibleProperty(JRObjectResult field) {
        return CCUtil.getBooleanPropertyByName(field, "Invisible");
    }

    /**
     * Reads the property from the template, not from the field, so the answer covers every field
     * that shares the template.
     */
    protected boolean isChangeBy(JRObjectResult field, String pName) {
        return isChangeBy(field.getTemplate().getPropertyByName(pName));
    }

    protected boolean isChangeBy(Propertiable p) {
        // A missing property counts as fixed. A property is variable when any of isChangeByOther,
        // isChagneByFmtt or isChangeByBL is set.
        if (p == null) {
            return false;
        }
        if (p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL()) {
            return true;
        }
        return false;
    }

    /**
     * Holds the resolved family and the style flags. The setters are called only while
     * getExcelFontInfo builds an instance, and later calls share the cached instance.
     */
    class ExcelFontInfoImp implements ExcelFontInfo {

        private String fontFamily;
        private boolean bold;
        private boolean italic;

        public ExcelFontInfoImp(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public boolean isBold() {
            return bold;
        }

        public void setIsBold(boolean b) {
            bold = b;
        }

        public boolean isItalic() {
            return italic;
        }

        public void setIsItalic(boolean b) {
            italic = b;
        }
    }
}
