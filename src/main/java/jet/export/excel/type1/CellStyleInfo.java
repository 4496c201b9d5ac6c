/*
 * Records a partial cell style: each property, or group of border properties, sits beside a
 * boolean that its setter turns on. Callers can then tell a value that was never given from one
 * that equals a default. Only setters and the two reset methods change flags, and getters return
 * value and flag separately. copy yields a new instance with every value and flag. changedByProps
 * is a lazily created list of property ids that addChangedByProps fills without duplicates.
 */
package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.List;

/*
 * Stores cell style properties together with flags telling which of them have been set.
 */
class CellStyleInfo {
    /**
     * Until setHAlign runs, getHAlign returns 0 and getHAlignIsSet false; read the flag before
     * trusting the value.
     */
    private int hAlign;

    private boolean hAlignIsSet = false;

    private int vAlign; // vertical alignment
    private boolean vAlignIsSet = false;

    private java.awt.Color fontColor;
    private boolean fontColorIsSet = false;

    private java.awt.Color patternColor;
    private boolean patternColorIsSet = false;

    private java.awt.Color backColor;
    private boolean backColorIsSet = false;

    private java.awt.Color borderTopColor;
    private java.awt.Color borderBottomColor;
    private java.awt.Color borderLeftColor;
    private java.awt.Color borderRightColor;
    /**
     * One flag covers all four border colors because setBorderColor always assigns them together;
     * any of them may still be null.
     */
    private boolean borderColorIsSet = false;

    private short borderTop;
    private short borderBottom;
    private short borderLeft;
    private short borderRight;
    /**
     * Shared flag for the four border styles, set only by setBorderStyle.
     */
    private boolean borderStyleIsSet = false;

    private String fontFamily;
    private boolean fontFamilyIsSet = false;

    /**
     * Starts at -1 rather than 0, so an unset size reads as -1 from getFontSize.
     */
    private double fontSize = -1;
    private boolean fontSizeIsSet = false;

    private boolean isBold;
    private boolean boldIsSet = false;

    private boolean isItalic;
    private boolean italicIsSet = false;

    private boolean shadow;
    private boolean shadowIsSet = false;

    private boolean strickout;
    private boolean strickoutIsSet = false;

    /**
     * Holds 0 both before any setUnderline and after resetUnderline.
     */
    private byte underline;
    private boolean underlineIsSet = false;

    private int fillStyle;
    private boolean fillStyleIsSet = false;

    private boolean wordWrap;
    private boolean wordWrapIsSet = false;

    public CellStyleInfo() {
    }


    /**
     * copy method is to copy this instance and  return the new instance.
     */
    public CellStyleInfo copy() {
        // Field-by-field copy: colors and the font family string are shared references.
        // changedByProps points to the same list, so once that list exists, addChangedByProps on
        // either object changes both. If the source list is still null, each object later creates
        // its own.
        CellStyleInfo cellStyleInfo = new CellStyleInfo();

        cellStyleInfo.hAlign = hAlign;
        cellStyleInfo.hAlignIsSet = hAlignIsSet;

        cellStyleInfo.vAlign = vAlign;
        cellStyleInfo.vAlignIsSet = vAlignIsSet;

        cellStyleInfo.fontColor = fontColor;
        cellStyleInfo.fontColorIsSet = fontColorIsSet;

        cellStyleInfo.patternColor = patternColor;
        cellStyleInfo.patternColorIsSet = patternColorIsSet;

        cellStyleInfo.backColor = backColor;
        cellStyleInfo.backColorIsSet = backColorIsSet;

        cellStyleInfo.borderTopColor = borderTopColor;
        cellStyleInfo.borderBottomColor = borderBottomColor;
        cellStyleInfo.borderLeftColor = borderLeftColor;
        cellStyleInfo.borderRightColor = borderRightColor;
        cellStyleInfo.borderColorIsSet = borderColorIsSet;

        cellStyleInfo.borderTop = borderTop;
        cellStyleInfo.borderBottom = borderBottom;
        cellStyleInfo.borderLeft = borderLeft;
        cellStyleInfo.borderRight = borderRight;
        cellStyleInfo.borderStyleIsSet = borderStyleIsSet;

        cellStyleInfo.fontFamily = fontFamily;
        cellStyleInfo.fontFamilyIsSet = fontFamilyIsSet;

        cellStyleInfo.fontSize = fontSize;
        cellStyleInfo.fontSizeIsSet = fontSizeIsSet;

        cellStyleInfo.isBold = isBold;
        cellStyleInfo.boldIsSet = boldIsSet;

        cellStyleInfo.isItalic = isItalic;
        cellStyleInfo.italicIsSet = italicIsSet;

        cellStyleInfo.shadow = shadow;
        cellStyleInfo.shadowIsSet = shadowIsSet;

        cellStyleInfo.strickout = strickout;
        cellStyleInfo.strickoutIsSet = strickoutIsSet;

        cellStyleInfo.underline = underline;
        cellStyleInfo.underlineIsSet = underlineIsSet;

        cellStyleInfo.fillStyle = fillStyle;
        cellStyleInfo.fillStyleIsSet = fillStyleIsSet;

        cellStyleInfo.wordWrap = wordWrap;
        cellStyleInfo.wordWrapIsSet = wordWrapIsSet;

        cellStyleInfo.changedByProps = changedByProps;

        return cellStyleInfo;
    }

    /**
     * set method for the attribute hAlign
     */
    public void setHAlign(int hAlign) {
        this.hAlign = hAlign;
        hAlignIsSet = true;
    }

    public void setVAlign(int vAlign) {
        this.vAlign = vAlign;
        vAlignIsSet = true;
    }

    public void setFontColor(java.awt.Color fontColor) {
        this.fontColor = fontColor;
        fontColorIsSet = true;
    }

    /**
     * Replaces all four colors at once; a null side still marks the border colors as set.
     */
    public void setBorderColor(java.awt.Color top,
                               java.awt.Color bottom,
                               java.awt.Color left,
                               java.awt.Color right) {
        this.borderTopColor = top;
        this.borderBottomColor = bottom;
        this.borderLeftColor = left;
        this.borderRightColor = right;
        borderColorIsSet = true;
    }


    public void setPatternColor(java.awt.Color patternColor) {
        this.patternColor = patternColor;
        patternColorIsSet = true;
    }

    public void setBackColor(java.awt.Color backColor) {
        this.backColor = backColor;
        backColorIsSet = true;
    }

    /**
     * Same all-or-nothing rule as setBorderColor: one call stores four styles and one flag.
     */
    public void setBorderStyle(short top, short bottom, short left,
                               short right
    ) {
        this.borderTop = top;
        this.borderBottom = bottom;
        this.borderLeft = left;
        this.borderRight = right;
        borderStyleIsSet = true;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        fontFamilyIsSet = true;
    }

    /**
     * Any value, -1 included, marks the size as set.
     */
    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
        fontSizeIsSet = true;
    }

    public void setIsBold(boolean isBold) {
        this.isBold = isBold;
        boldIsSet = true;
    }

    public void setIsItalic(boolean isItalic) {
        this.isItalic = isItalic;
        italicIsSet = true;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        shadowIsSet = true;
    }

    public void setStrickout(boolean strickout) {
        this.strickout = strickout;
        strickoutIsSet = true;
    }

    public void setUnderline(byte underline) {
        this.underline = underline;
        underlineIsSet = true;
    }

    /**
     * Undoes setUnderline: the value returns to 0 and the flag turns off, so the style again has
     * no underline setting.
     */
    public void resetUnderline() {
        this.underline = 0;
        underlineIsSet = false;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
        fillStyleIsSet = true;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
        wordWrapIsSet = true;
    }

    /**
     * Clears wrapping the same way, leaving false and an unset flag.
     */
    public void resetWordWrap() {
        this.wordWrap = false;
        wordWrapIsSet = false;
    }

    /**
     * Int ids 1 through 9 of the kind addChangedByProps accepts; nothing here checks that a
     * recorded id is one of them.
     */
    public static final int FONT_COLOR = 1;
    public static final int PATTERN_COLOR = 2;
    public static final int BACK_COLOR = 3;
    public static final int BORDER = 4;
    public static final int FONT = 5;
    public static final int STRICKOUT = 6;
    public static final int UNDERLINE = 7;
    public static final int SHADOW = 8;
    public static final int WORD_WRAP = 9;

    /**
     * Null until the first addChangedByProps call; no setter touches it.
     */
    private List changedByProps = null;

    public void addChangedByProps(int prop) {
        if (changedByProps == null) {
            changedByProps = new ArrayList();
        }

        // The int is boxed to Integer and contains compares with equals, so adding 4 twice leaves
        // one entry; insertion order is kept.
        if (!changedByProps.contains(prop)) {
            changedByProps.add(prop);
        }
    }

    /**
     * Returns null when nothing was added, otherwise the live list itself. Changes made through it
     * show in this object and in any copy that shares it.
     */
    public List getChangedByProps() {
        return changedByProps;
    }

    /**
     * get method for the attribute hAlign
     */
    public int getHAlign() {
        return hAlign;
    }

    public boolean getHAlignIsSet() {
        return hAlignIsSet;
    }

    public int getVAlign() {
        return vAlign;
    }

    public boolean getVAlignIsSet() {
        return vAlignIsSet;
    }

    public java.awt.Color getFontColor() {
        return fontColor;
    }

    public boolean getFontColorIsSet() {
        return fontColorIsSet;
    }

    public java.awt.Color getPatternColor() {
        return patternColor;
    }

    public boolean getPatternColorIsSet() {
        return patternColorIsSet;
    }

    public java.awt.Color getBackColor() {
        return backColor;
    }

    public boolean getBackColorIsSet() {
        return backColorIsSet;
    }

    /**
     * Each side's color may be null even when getBorderColorIsSet is true.
     */
    public java.awt.Color getBorderTopColor() {
        return borderTopColor;
    }

    public java.awt.Color getBorderBottomColor() {
        return borderBottomColor;
    }

    public java.awt.Color getBorderLeftColor() {
        return borderLeftColor;
    }

    public java.awt.Color getBorderRightColor() {
        return borderRightColor;
    }


    public boolean getBorderColorIsSet() {
        return borderColorIsSet;
    }

    public short getBorderTop() {
        return borderTop;
    }

    public short getBorderBottom() {
        return borderBottom;
    }

    public short getBorderLeft() {
        return borderLeft;
    }

    public short getBorderRight() {
        return borderRight;
    }

    public boolean getBorderStyleIsSet() {
        return borderStyleIsSet;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public boolean getFontFamilyIsSet() {
        return fontFamilyIsSet;
    }

    /**
     * Yields -1 while getFontSizeIsSet is false.
     */
    public double getFontSize() {
        return fontSize;
    }

    public boolean getFontSizeIsSet() {
        return fontSizeIsSet;
    }

    /**
     * Defaults to false, which alone cannot tell not bold from not given; getBoldIsSet makes that
     * distinction.
     */
    public boolean getIsBold() {
        return isBold;
    }

    public boolean getBoldIsSet() {
        return boldIsSet;
    }

    public boolean getIsItalic() {
        return isItalic;
    }

    public boolean getItalicIsSet() {
        return italicIsSet;
    }

    public boolean getShadow() {
        return shadow;
    }

    public boolean getShadowIsSet() {
        return shadowIsSet;
    }

    public boolean getStrickout() {
        return strickout;
    }

    public boolean getStrickoutIsSet() {
        return strickoutIsSet;
    }

    /**
     * 0 means either no underline given or an explicit setUnderline(0); getUnderlineIsSet
     * separates the two.
     */
    public byte getUnderline() {
        return underline;
    }

    public boolean getUnderlineIsSet() {
        return underlineIsSet;
    }

    /**
     * Returns 0 until setFillStyle runs; there is no reset, so once set the flag stays on for this
     * object.
     */
    public int getFillStyle() {
        return fillStyle;
    }

    public boolean getFillStyleIsSet() {
        return fillStyleIsSet;
    }

    /**
     * False both when unset and when set to false; check getWordWrapIsSet.
     */
    public boolean getWordWrap() {
        return wordWrap;
    }

    public boolean getWordWrapIsSet() {
        return wordWrapIsSet;
    }

}
