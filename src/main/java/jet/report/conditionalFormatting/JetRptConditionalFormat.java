/*
 * Holds one conditional format rule: a condition expression kept as a single child filter node,
 * plus the style to apply with it, namely four border values, font face, size, bold, italic,
 * underline, two colours, and image and shadow URLs with their sizes. Each style value lives in a
 * property object bound to this container under a string key, and getIndecialMap gives those keys
 * index numbers after the parent's. setIExpression converts the expression into the child node and
 * caches it, and getIExpression converts back from that child when nothing is cached.
 * setIExpression and the style setters raise a changed flag that callers read through
 * isConditionChanged. getConditionExpression renders the condition as formula text, using the data
 * set of the owning format list's first referenced field.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.util.EngineTools;
import jet.universe.JetUUniverse;

public class JetRptConditionalFormat extends JetRptContainer {

    /**
     * Property keys, each passed to one property object made in the no-argument constructor;
     * getIndecialMap uses the same keys.
     */
    private static final String TOP_LINE = "TopLine";
    private static final String BOTTOM_LINE = "BottomLine";
    private static final String LEFT_LINE = "LeftLine";
    private static final String RIGHT_LINE = "RightLine";
    private static final String FONT_FACE = "FontFace";
    private static final String FONT_SIZE = "FontSize";
    private static final String BOLD = "Bold";
    private static final String ITALIC = "Italic";
    private static final String UNDERLINE = "Underline";
    private static final String FOREGROUND = "Foreground";
    private static final String BACKGROUND = "Background";
    public static final String IMG_WIDTH = "ImageWidth";
    public static final String IMG_HEIGHT = "ImageHeight";
    public static final String SDW_WIDTH = "ShadowWidth";
    public static final String SDW_HEIGHT = "ShadowHeight";
    public static final String IMAGE = "Image";
    public static final String SHADOW = "Shadow";
    public static final String IMG_PROPORTION = "ImageProportion";

    /**
     * Expression last set, or last converted from the child filter node; null until setIExpression
     * or getIExpression(false) fills it.
     */
    private IExpression cachedExpression = null;
    /**
     * Raised to true by setIExpression and the style setters; isConditionChanged exposes it.
     */
    private boolean conditionChanged = false;
    private JetRptBorderStyle topBorder;
    private JetRptBorderStyle bottomBorder;
    private JetRptBorderStyle leftBorder;
    private JetRptBorderStyle rightBorder;
    private JetFont fontFace;
    private JetUnitNumber fontSize;
    private JetBoolean bold;
    private JetBoolean italic;
    private JetBoolean underline;
    private JetColor fontColor;
    private JetColor bgColor;
    private JetImgProperty imageUrl;
    private JetImgProperty shadowImageUrl;
    private JetUnitNumber imageWidth;
    private JetUnitNumber imageHeight;
    private JetUnitNumber shadowWidth;
    private JetUnitNumber shadowHeight;
    private JetBoolean imageConstrainProportion;

    @Override
    public boolean canBeBrowse() {
        return false;
    }

    @Override
    public String getInstancePrefix() {
        return "ConditionalFormat";
    }

    /**
     * Builds a complete rule in one call. this() runs first so every property object exists before
     * the setters write to it. The expression goes in before any style, so a ConditionException
     * from its conversion aborts construction before styles are set.
     */
    public JetRptConditionalFormat(IExpression exp, int imageWidth, int imageHeight, int shadowWidth, int shadowHeight,
                                   String imageUrl, String shadowUrl, boolean proportion, int topBorder,
                                   int bottomBorder, int leftBorder, int rightBorder, String fontFace, int fontSize,
                                   boolean bold, boolean italic, boolean underline, Color fontColor, Color bgColor) throws ConditionException {
        this();
        setIExpression(exp);
        // Image and shadow sizes and URLs are written to their property objects directly here,
        // while the other values go through their setters.
        this.imageWidth.setUnitValue(imageWidth);
        this.imageHeight.setUnitValue(imageHeight);
        this.shadowWidth.setUnitValue(shadowWidth);
        this.shadowHeight.setUnitValue(shadowHeight);
        this.imageUrl.setUnitValue(imageUrl);
        this.shadowImageUrl.setUnitValue(shadowUrl);
        setImageConstrainProportion(proportion);
        setTopBorder(topBorder);
        setBottomBorder(bottomBorder);
        setLeftBorder(leftBorder);
        setRightBorder(rightBorder);
        setFontFace(fontFace);
        setFontSize(fontSize);
        setBold(bold);
        setItalic(italic);
        setUnderline(underline);
        setFontColor(fontColor);
        setBgColor(bgColor);
    }

    /**
     * Creates each property object bound to this container under its key, with these defaults:
     * font size from convertInchToUnit(0.125), borders 0, image width 720, image height 1200,
     * shadow width 1320, shadow height 1200, and proportion constraint true.
     */
    public JetRptConditionalFormat() {
        this.topBorder = new JetRptBorderStyle(this, TOP_LINE);
        this.bottomBorder = new JetRptBorderStyle(this, BOTTOM_LINE);
        this.leftBorder = new JetRptBorderStyle(this, LEFT_LINE);
        this.rightBorder = new JetRptBorderStyle(this, RIGHT_LINE);

        this.fontFace = new JetFont(this, FONT_FACE);
        this.fontSize = new JetUnitNumber(this, FONT_SIZE, Unit.convertInchToUnit(0.125));
        this.bold = new JetBoolean(this, BOLD);
        this.italic = new JetBoolean(this, ITALIC);
        this.underline = new JetBoolean(this, UNDERLINE);
        this.fontColor = new JetColor(this, FOREGROUND);
        this.bgColor = new JetColor(this, BACKGROUND, null, true);

        // Borders start as Integer 0 so the border getters have an Integer to cast and unbox even
        // when no setter has run.
        this.topBorder.set(Integer.valueOf(0));
        this.bottomBorder.set(Integer.valueOf(0));
        this.leftBorder.set(Integer.valueOf(0));
        this.rightBorder.set(Integer.valueOf(0));

        this.imageUrl = new JetImgProperty(this, IMAGE);
        this.shadowImageUrl = new JetImgProperty(this, SHADOW);
        this.imageWidth = new JetUnitNumber(this, IMG_WIDTH, 720);
        this.imageHeight = new JetUnitNumber(this, IMG_HEIGHT, 1200);
        this.shadowWidth = new JetUnitNumber(this, SDW_WIDTH, 1320);
        this.shadowHeight = new JetUnitNumber(this, SDW_HEIGHT, 1200);
        this.imageConstrainProportion = new JetBoolean(this, IMG_PROPORTION, true);
    }
    /**
     * Shared by all instances of this class and built on the first call from the parent map plus
     * this class's keys.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap() {
        // The first check skips locking once the map exists. The second check, inside the lock on
        // the class object, stops a thread that waited from building the map again.
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();
                    HashMap parentindecialMap = super.getIndecialMap();
                    indecialMap.putAll(parentindecialMap);
                    // New keys take indexes after the parent's, in the order listed. For example,
                    // if the parent map holds 10 entries, Underline gets 10, RightLine 11, and so
                    // on up to Shadow at 26.
                    int idx = parentindecialMap.size();
                    indecialMap.put(UNDERLINE, idx++);
                    indecialMap.put(RIGHT_LINE, idx++);
                    indecialMap.put(BOTTOM_LINE, idx++);
                    indecialMap.put(ITALIC, idx++);
                    indecialMap.put(BACKGROUND, idx++);
                    indecialMap.put(BOLD, idx++);
                    indecialMap.put(LEFT_LINE, idx++);
                    indecialMap.put(FOREGROUND, idx++);
                    indecialMap.put(TOP_LINE, idx++);
                    indecialMap.put(FONT_FACE, idx++);
                    indecialMap.put(FONT_SIZE, idx++);
                    indecialMap.put(IMG_WIDTH, idx++);
                    indecialMap.put(IMG_HEIGHT, idx++);
                    indecialMap.put(SDW_WIDTH, idx++);
                    indecialMap.put(SDW_HEIGHT, idx++);
                    indecialMap.put(IMAGE, idx++);
                    indecialMap.put(SHADOW, idx++);
                    indecialMapCache = indecialMap;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Returns the Vector at index 1 of the array that EngineTools.getResourceListFromIExpression
     * builds from the condition. Any exception, including one from a missing child expression, is
     * logged at error level 2, and null is returned.
     */
    public Vector getQualifyNameListInConditionExp() {
        Vector qNameList = null;
        try {
            Vector[] list = EngineTools.getResourceListFromIExpression(getConditionIExpression());
            qNameList = list[1];
        } catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }
        return qNameList;
    }

    /**
     * The parent must be a JetRptConditionalFormatList with at least one referenced
     * ConditionalFormatable. That first field's data set supplies the data source name, query
     * name, resource type and blName. The conditionalFormatable argument is passed on to the
     * converter unchanged. A ConditionException is logged at error level 2 and yields an empty
     * string.
     */
    protected String getConditionExpression(ConditionalFormatable conditionalFormatable, JetUUniverse universe) {
        JetRptConditionalFormatList formatList = (JetRptConditionalFormatList) getParent();
        ConditionalFormatable conFormatField = (ConditionalFormatable) formatList.getRefObjects().get(0);
        String dataSourceName = conFormatField.getDataSet().getDataSourceName();
        String querySourceName = conFormatField.getDataSet().getQueryName();
        try {
            IExpression exp = getConditionIExpression();
            int resourceType = conFormatField.getDataSet().getDataResourceType();
            String blName = conFormatField.getDataSet().getBlName();
            if (!(conFormatField instanceof JetRptCTAggField) && !(conFormatField instanceof JetRptCTHdDBField)
                    && resourceType == 2) {
            }
            // With no expression there is nothing to convert, so a level 6 trace is written and an
            // empty string is returned.
            if (exp == null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                                "[ConditionalFormatting] get expression is null. " + exp);
                }
                return "";
            }

            String formulaExp =
                IExpressionToFormulaTool.Expression2String(exp,
                                                           universe, dataSourceName, querySourceName, conditionalFormatable,
                                                           resourceType, blName);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "[ConditionalFormatting] IExpression : " + exp);
                JRLog.trace(6,
                            "[ConditionalFormatting] IExpression To Formula Expression : " +
                            formulaExp);
            }
            return formulaExp;
        } catch (ConditionException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }
        return "";
    }

    /**
     * Conversion to a JetFilterExpression runs first, so if it throws ConditionException the old
     * child node and the cache stay as they were. Otherwise the current first child, if any, is
     * removed before the new node is added, keeping the condition as the single child that
     * getIExpression reads at index 0. The cache is then set to the given object, so
     * getIExpression(false) returns it without converting.
     */
    public synchronized void setIExpression(IExpression exp) throws ConditionException {
        JetFilterExpression jetFilterExp = new CvIExpression().cvIExpresstion(exp);

        if (this.getChildren().size() > 0) {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) this.getChildren().get(0));
        }
        ObjectLogicFactory.getBasicComponentLogic().add(this, jetFilterExp);
        this.cachedExpression = exp;
        setConditionChanged(true);
    }

    /**
     * With bNewInstance true, the first child is converted on every call and the cache is neither
     * read nor written. With false, the child is converted once and the cached value is reused
     * after that. Both paths need a first child that is a JetFilterExpression; with no children,
     * get(0) throws.
     */
    public synchronized IExpression getIExpression(boolean bNewInstance) throws ConditionException {
        if (bNewInstance) {
            JetFilterExpression jetFilterExp = (JetFilterExpression) this.getChildren().get(0);
            return new CvJetExpression().cvExpression(jetFilterExp);
        }

        if (this.cachedExpression == null) {
            JetFilterExpression jetFilterExp = (JetFilterExpression) this.getChildren().get(0);
            this.cachedExpression = new CvJetExpression().cvExpression(jetFilterExp);
        }

        return this.cachedExpression;
    }

    private IExpression getConditionIExpression() throws ConditionException {
        return getIExpression(false);
    }

    /**
     * Each style setter raises the changed flag before it writes the property.
     */
    public void setFontFace(String fontFace) {
        setConditionChanged(true);
        this.fontFace.set(fontFace);
    }

    public String getFontFace() {
        return fontFace.get();
    }

    /**
     * The double is cast to int, which drops any fraction: 10.9 is stored as 10.
     */
    public void setFontSize(double fontSize) {
        setConditionChanged(true);
        this.fontSize.setUnitValue((int) fontSize);
    }

    public int getFontSize() {
        return this.fontSize.getUnit();
    }

    public void setBold(boolean bold) {
        setConditionChanged(true);
        this.bold.set(bold);
    }

    public boolean isBold() {
        return this.bold.get();
    }

    public void setItalic(boolean italic) {
        setConditionChanged(true);
        this.italic.set(italic);
    }

    public boolean isItalic() {
        return this.italic.get();
    }

    public void setUnderline(boolean underline) {
        setConditionChanged(true);
        this.underline.set(underline);
    }

    public boolean isUnderline() {
        return this.underline.get();
    }

    public void setFontColor(Color color) {
        setConditionChanged(true);
        fontColor.set(color);
    }

    public Color getFontColor() {
        return fontColor.get();
    }

    public void setBgColor(Color color) {
        setConditionChanged(true);
        bgColor.set(color);
    }

    public Color getBgColor() {
        return bgColor.get();
    }

    /**
     * The int is boxed so getTopBorder can cast it back; the other three borders follow the same
     * pattern.
     */
    public void setTopBorder(int border) {
        setConditionChanged(true);
        this.topBorder.setValue(Integer.valueOf(border));
    }

    /**
     * Casts the stored object to Integer; a value of another type would raise ClassCastException
     * here.
     */
    public int getTopBorder() {
        return ((Integer) this.topBorder.get()).intValue();
    }

    public void setBottomBorder(int border) {
        setConditionChanged(true);
        this.bottomBorder.setValue(Integer.valueOf(border));
    }

    public int getBottomBorder() {
        return ((Integer) this.bottomBorder.get()).intValue();
    }

    public void setLeftBorder(int border) {
        setConditionChanged(true);
        this.leftBorder.setValue(Integer.valueOf(border));
    }

    public int getLeftBorder() {
        return ((Integer) this.leftBorder.get()).intValue();
    }

    public void setRightBorder(int border) {
        setConditionChanged(true);
        this.rightBorder.setValue(Integer.valueOf(border));
    }

    public int getRightBorder() {
        return ((Integer) this.rightBorder.get()).intValue();
    }

    private void setConditionChanged(boolean bChanged) {
        this.conditionChanged = bChanged;
    }

    /**
     * Read-only view of the changed flag; nothing in this class sets it back to false.
     */
    public boolean isConditionChanged() {
        return conditionChanged;
    }

    public void setImageWidth(int imageWidth) {
        setConditionChanged(true);
        this.imageWidth.setUnitValue(imageWidth);
    }

    public int getImageWidth() {
        return this.imageWidth.getUnit();
    }

    public void setImageHeight(int imageHeight) {
        setConditionChanged(true);
        this.imageHeight.setUnitValue(imageHeight);
    }

    public int getImageHeight() {
        return this.imageHeight.getUnit();
    }

    public void setShadowWidth(int shadowWidth) {
        setConditionChanged(true);
        this.shadowWidth.setUnitValue(shadowWidth);
    }

    public int getShadowWidth() {
        return this.shadowWidth.getUnit();
    }

    public void setShadowHeight(int shadowHeight) {
        setConditionChanged(true);
        this.shadowHeight.setUnitValue(shadowHeight);
    }

    public int getShadowHeight() {
        return this.shadowHeight.getUnit();
    }

    /**
     * Stored through setUnitValue on the image property, as the constructor does.
     */
    public void setImageUrl(String imageUrl) {
        setConditionChanged(true);
        this.imageUrl.setUnitValue(imageUrl);
    }

    public String getImageUrl() {
        return this.imageUrl.get();
    }

    public void setShadowImageUrl(String shadowUrl) {
        setConditionChanged(true);
        this.shadowImageUrl.setUnitValue(shadowUrl);
    }

    public String getShadowImageUrl() {
        return this.shadowImageUrl.get();
    }

    /**
     * Reads through booleanValue() rather than get(), unlike the other boolean getters.
     */
    public boolean isImageConstrainProportion() {
        return this.imageConstrainProportion.booleanValue();
    }

    /**
     * Unlike the other style setters, this one leaves the changed flag as it is.
     */
    public void setImageConstrainProportion(boolean constrainProportion) {
        this.imageConstrainProportion.set(constrainProportion);
    }
}
