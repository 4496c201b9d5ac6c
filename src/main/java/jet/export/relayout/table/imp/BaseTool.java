/*
 * Supplies shared style and visibility lookups for table export. It reads properties of report
 * result objects and memoises them per template (DSTemplatible) in Hashtables. Colour, background,
 * shadow and visibility values are cached only when a template is first seen, and only if the
 * property was not changed by formatting or other sources then. Each template is recorded in a
 * checked list, so an uncached one is recomputed on every later call. Border widths, border styles
 * and paddings are cached without that check. Subclasses decide row compression and read the
 * shared isBegin flag.
 */
package jet.export.relayout.table.imp;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.Tool;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.ViewerExportingInfo;
import jet.util.Propertiable;

/**
 * <p>Description: 公共的工具类
 * 普通模式(AllFormatTool):行压缩标志为false
 * Csv(CsvTool):取行压缩属性,如果Panel的EnableRepetHeader属性为true,Panel属性ForTxt到所有header节点,该属性为false
 * </p>
 */
public abstract class BaseTool  implements Tool {
    /**
     * Set non-null by the constructor, which falls back to a ViewerExportingInfo when given null;
     * isExport delegates to it.
     */
    protected ExportingInfo exportInfo;
    /**
     * Number of border sides. Every per-side array built here uses the index order top, left,
     * bottom, right.
     */
    private static final int SIDE_COUNT = 4;
    private static final String[] LINE_PROPERTY_NAMES = new String[]
            {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    protected static final String[] NEWBORDERWIDTH = new String[]
            {
            "border-top-width",
            "border-left-width",
            "border-bottom-width",
            "border-right-width"};
    /**
     * Whether border-top-color exists decides if a result uses per-side border properties at all,
     * for both colours and widths.
     */
    protected static final String[] NEWBORDERCOLOR = new String[]
            {
            "border-top-color",
            "border-left-color",
            "border-bottom-color",
            "border-right-color"};
    /**
     * Changed through setIsBegin. CsvTool compresses no rows while this is true.
     */
    protected boolean isBegin = true;

    abstract public boolean isCompressRow(DSTableRow row);

    BaseTool(ExportingInfo exportInfo) {
        if (exportInfo == null) {
            this.exportInfo = new ViewerExportingInfo();
        } else {
            this.exportInfo = exportInfo;
        }
    }

    private int toPixel(int x, int un) {
        return Unit.convertUnitToPixel(x, un);
    }

    /**
     * 是否输出
     * @param result JRObjectResult
     * @return boolean
     */
    public boolean isExport(JRObjectResult result) {
        return exportInfo.isExport(result);
    }

    /**
     * 取整形值
     * @param result JRObjectResult
     * @param pName String
     * @return int
     */
    private int intProperty(JRObjectResult result, String pName) {
        return CCUtil.getIntPropertyByName(result, pName);
    }

    /**
     * Unlike intProperty, this reads the raw property object, so the property must exist and hold
     * a Number or the call throws.
     */
    private int widthProperty(JRVisiableResult result, String pName) {
        return ((Number)result.getPropertyByName(pName).getObject()).
                intValue();
    }

    /**
     * 取颜色
     * @param result JRObjectResult
     * @param pName String
     * @return Color
     */
    private Color colorProperty(JRObjectResult result, String pName) {
        return CCUtil.getColorPropertyByName(result, pName);
    }

    /**
     * Reads the raw property object, so the property must exist and hold a Color.
     */
    private Color objectColorProperty(JRVisiableResult result, String pName) {
        return (Color)result.getPropertyByName(pName).getObject();
    }

    public boolean isExist(JRVisiableResult result, String pName) {
        return result.getPropertyByName(pName) != null;
    }

    /**
     * Holds per-template border colours, stored only when the template's colour properties were
     * unchanged at the first lookup. borderColorChecked lists templates already tested, so the
     * change check runs once per template.
     */
    private Hashtable borderColorCache = new Hashtable();
    private ArrayList borderColorChecked = new ArrayList();

    /**
     * Returns four colours in top, left, bottom, right order. With per-side properties each side
     * is read separately; otherwise the single BorderColor fills all four slots. For example, a
     * template without border-top-color and with BorderColor red yields {red, red, red, red}. When
     * cached, the same array is returned to every later caller, so callers must not modify it.
     */
    public Color[] getBorderColor(JRVisiableResult result) {
        DSTemplatible t = result.getTemplate();
        Color[] clt = (Color[])borderColorCache.get(t);
        if (clt == null) {
            clt = new Color[SIDE_COUNT];
            boolean isNew = false;
            if (isExist(result, NEWBORDERCOLOR[0])) {
                isNew = true;
                for (int i = 0; i < SIDE_COUNT; i++) {
                    clt[i] = objectColorProperty(result, NEWBORDERCOLOR[i]);
                }
            } else {
                Color co = colorProperty(result, "BorderColor");
                for (int i = 0; i < SIDE_COUNT; i++) {
                    clt[i] = co;
                }
            }
            // Only the first sighting of a template decides caching. If any relevant property was
            // changed then, the template stays uncached and later calls read the properties again.
            if (!borderColorChecked.contains(t)) {
                borderColorChecked.add(t);
                boolean flag = true;
                if (isNew) {
                    for (int i = 0; i < SIDE_COUNT; i++) {
                        if (isChangedProperty(result, NEWBORDERCOLOR[i])) {
                            flag = false;
                            break;
                        }
                    }
                } else {
                    if (isChangedProperty(result, "BorderColor")) {
                        flag = false;
                    }
                }
                if (flag) {
                    borderColorCache.put(t, clt);
                }
            }
        }
        return clt;
    }

    //检查属性是否在填充一个面板之后修改过.
    private boolean isChangedProperty(JRObjectResult result, String pName) {
        return isChanged(result.getTemplate().getPropertyByName(pName));
    }

    //检查属性是否在填充一个面板之后修改过.
    private boolean isChanged(Propertiable pp) {
        if (pp == null) {
            return false;
        }
        // A property counts as changed when any one of these three change sources is flagged.
        if (pp.isChangeByOther() || pp.isChagneByFmtt() || pp.isChangeByBL()) {
            return true;
        }
        return false;
    }

    /**
     * Border widths are cached per template with no change check, so the first result's widths
     * serve every later result of that template.
     */
    private Hashtable borderWidthCache = new Hashtable();

    public int[] getBorderWidth(JRVisiableResult result) {
        DSTemplatible t = result.getTemplate();
        int[] lt = (int[])borderWidthCache.get(t);
        if (lt == null) {
            lt = new int[SIDE_COUNT];
            // The per-side branch is chosen by border-top-color, as in getBorderColor, and then
            // reads the four width properties.
            if (isExist(result, NEWBORDERCOLOR[0])) {
                for (int i = 0; i < SIDE_COUNT; i++) {
                    lt[i] = widthProperty(result, NEWBORDERWIDTH[i]);
                }
            } else {
                int l = intProperty(result, "BorderWidth");
                for (int i = 0; i < SIDE_COUNT; i++) {
                    lt[i] = l;
                }
            }
            borderWidthCache.put(t, lt);
        }
        return lt;
    }

    /**
     * Uncached single-side lookup. With newAtt true, side indexes the per-side names (0 top, 1
     * left, 2 bottom, 3 right) and must lie in 0..3. With newAtt false, side is ignored and
     * BorderColor is returned.
     */
    public Color getBorderColor(JRVisiableResult result, int side,
                                boolean newAtt) {
        if (newAtt) {
            return objectColorProperty(result, NEWBORDERCOLOR[side]);
        } else {
            return colorProperty(result, "BorderColor");
        }

    }

    /**
     * Same selection as the single-side colour lookup, returning a width from the per-side names
     * or from BorderWidth.
     */
    public int getBorderWidth(JRVisiableResult result, int side, boolean newAtt) {
        if (newAtt) {
            return widthProperty(result, NEWBORDERWIDTH[side]);
        } else {
            return intProperty(result, "BorderWidth");
        }
    }

    private Hashtable borderStyleCache = new Hashtable();

    /**
     * Reads TopLine, LeftLine, BottomLine and RightLine as ints in side order and caches them per
     * template without a change check.
     */
    public int[] getBorderStyle(JRVisiableResult result) {
        DSTemplatible t = result.getTemplate();
        int[] lt = (int[])borderStyleCache.get(t);
        if (lt == null) {
            lt = new int[4];
            for (int i = 0; i < 4; i++) {
                lt[i] = intProperty(result, LINE_PROPERTY_NAMES[i]);
            }
            borderStyleCache.put(t, lt);
        }
        return lt;
    }

    /**
     * Shared holder for "no colour" so a null colour can still be cached. A Hashtable cannot store
     * null values, and a null from get means the template is not cached.
     */
    private ColorInfo noColor = new ColorInfo(null);

    private Hashtable backgroundCache = new Hashtable();
    private ArrayList backgroundChecked = new ArrayList();

    /**
     * Returns null when the result has no Background colour, whether the value is freshly read or
     * cached through noColor.
     */
    public Color getBackGround(JRObjectResult result) {
        DSTemplatible t = result.getTemplate();
        ColorInfo cl = (ColorInfo)backgroundCache.get(t);
        if (cl == null) {
            Color gd = CCUtil.getColorPropertyByName(result, "Background");
            if (gd == null) {
                cl = noColor;
            } else {
                cl = new ColorInfo(gd);
            }
            if (!backgroundChecked.contains(t)) {
                backgroundChecked.add(t);
                boolean flag = true;
                if (isChangedProperty(result, "Background")) {
                    flag = false;
                }
                if (flag) {
                    backgroundCache.put(t, cl);
                }
            }
        }
        return cl.getColor();
    }

    private Hashtable shadowCache = new Hashtable();
    private ArrayList shadowChecked = new ArrayList();

    /**
     * The boolean from CCUtil is stored as a Boolean so it can go in the Hashtable. It is cached
     * under the same first-sighting rule as the colours.
     */
    public boolean getShadow(JRObjectResult result) {
        DSTemplatible t = result.getTemplate();
        Boolean cl = (Boolean)shadowCache.get(t);
        if (cl == null) {
            cl = CCUtil.getBooleanPropertyByName(result, "Shadow");
            if (!shadowChecked.contains(t)) {
                shadowChecked.add(t);
                boolean flag = true;
                if (isChangedProperty(result, "Shadow")) {
                    flag = false;
                }
                if (flag) {
                    shadowCache.put(t, cl);
                }
            }
        }
        return cl.booleanValue();
    }

    private Hashtable shadowColorCache = new Hashtable();
    private ArrayList shadowColorChecked = new ArrayList();

    /**
     * Follows the same pattern as getBackGround for ShadowColor, returning null when none is set.
     */
    public Color getShadowColor(JRObjectResult result) {
        DSTemplatible t = result.getTemplate();
        ColorInfo cl = (ColorInfo)shadowColorCache.get(t);
        if (cl == null) {
            Color gd = CCUtil.getColorPropertyByName(result, "ShadowColor");
            if (gd == null) {
                cl = noColor;
            } else {
                cl = new ColorInfo(gd);
            }
            if (!shadowColorChecked.contains(t)) {
                shadowColorChecked.add(t);
                boolean flag = true;
                if (isChangedProperty(result, "ShadowColor")) {
                    flag = false;
                }
                if (flag) {
                    shadowColorCache.put(t, cl);
                }
            }
        }
        return cl.getColor();
    }

    private Hashtable leftPaddingCache = new Hashtable();
    private Hashtable rightPaddingCache = new Hashtable();

    /**
     * Reads padding-left as a Number, defaulting to 0 when absent, and caches it per template
     * without a change check. For example, padding-left 3 on the first field of a template gives 3
     * for every later field of that template.
     */
    public int getLeftPadding(DSField field) {
        DSTemplatible t = field.getTemplate();
        Integer cl = (Integer)leftPaddingCache.get(t);
        if (cl == null) {
            Propertiable pp = field.getPropertyByName("padding-left");
            if (pp != null) {
                cl = ((Number)pp.getObject()).intValue();
            } else {
                cl = 0;
            }
            leftPaddingCache.put(t, cl);
        }
        return cl.intValue();
    }

    /**
     * Mirror of getLeftPadding for padding-right.
     */
    public int getRightPadding(DSField field) {
        DSTemplatible t = field.getTemplate();
        Integer cl = (Integer)rightPaddingCache.get(t);
        if (cl == null) {
            Propertiable pp = field.getPropertyByName("padding-right");
            if (pp != null) {
                cl = ((Number)pp.getObject()).intValue();
            } else {
                cl = 0;
            }
            rightPaddingCache.put(t, cl);
        }
        return cl.intValue();
    }

    /**
     * Wrapper that lets a possibly null Color be held as a cache value.
     */
    class ColorInfo {
        private Color color;

        ColorInfo(Color b) {
            color = b;
        }

        Color getColor() {
            return color;
        }
    }

    private Hashtable visibleCache = new Hashtable();
    private ArrayList visibleChecked = new ArrayList();

    /**
     * Returns the negation of the Invisible property, cached per template under the same
     * first-sighting rule as the colour lookups.
     */
    public boolean isVisible(JRObjectResult result) {
        DSTemplatible t = result.getTemplate();
        Boolean cl = (Boolean)visibleCache.get(t);
        if (cl == null) {
            boolean flag = !CCUtil.getBooleanPropertyByName(result, "Invisible");
            if (!visibleChecked.contains(t)) {
                boolean cal = true;
                if (isChangedProperty(result, "Invisible")) {
                    cal = false;
                }
                if (cal) {
                    visibleCache.put(t, flag ? Boolean.TRUE : Boolean.FALSE);
                }
                visibleChecked.add(t);
                return flag;
            }
            return flag;
        }
        return cl.booleanValue();
    }

    public void setIsBegin(boolean isBegin) {
        this.isBegin = isBegin;
    }

    /**
     * Converts start and start + length to pixels separately, then converts their difference back
     * to units. The result follows the pixel grid at both edges rather than rounding the length
     * alone.
     */
    public int getRoundWH(int pos, int start, int length, int un) {
        return toUnit(toPixel(start + length, un) - toPixel(start, un), un);
    }

    private int toUnit(int x, int un) {
        return Unit.convertPixelToUnit(x, un);
    }
}
