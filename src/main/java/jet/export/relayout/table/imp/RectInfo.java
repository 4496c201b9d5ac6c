/*
 * Holds the geometry and decoration of a rectangular table box: position and size, four borders
 * each with an on flag, style, width and color, plus background, shadow, row and column spans and
 * a merge flag. Each side's setter both stores its values and turns that side on; only left and
 * right can later be turned off. The accessors read these fields directly. copyRectInfoTo moves
 * the whole state onto another instance, so a copied box keeps its borders, spans and merge
 * status.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;

import jet.export.relayout.table.Constants;

// box rect info


/**
 * It is assumed that the shadow is under right and bottom borders and right
 * bottom corner.
 */
class RectInfo implements Constants {

    // the top, bottom, left and right border flags.
    private boolean topBorder;

    private boolean bottomBorder;

    private boolean leftBorder;

    private boolean rightBorder;

    // border style, indexed top, left, bottom, right.
    private int[] borderStyles = new int[] { 0, 0, 0, 0 };

    // border width

    private int[] borderWidths = new int[4];

    // border color
    private Color[] borderColors = new Color[4];

    /**
     * Position and size are protected so subclasses can assign them directly; here only the
     * constructor and copyRectInfoTo set them.
     */
    protected int x;

    protected int y;

    protected int w;

    protected int h;

    private Color background = null;

    private Color shadowColor = null;

    private boolean shadow = false;

    /**
     * Spans stay zero until set; isMerged counts only values above one as spanning.
     */
    protected int rowSpan;

    protected int colSpan;

    // true if the rect is merged by other cells.
    protected boolean merged = false;

    RectInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * The border arrays are copied element by element into the target's own arrays, so later
     * border changes on one object don't reach the other, though the Color objects themselves are
     * shared references.
     */
    void copyRectInfoTo(RectInfo ri) {
        ri.topBorder = this.topBorder;
        ri.bottomBorder = this.bottomBorder;
        ri.leftBorder = this.leftBorder;
        ri.rightBorder = this.rightBorder;
        System.arraycopy(this.borderStyles, 0, ri.borderStyles, 0, this.borderStyles.length);
        System.arraycopy(this.borderWidths, 0, ri.borderWidths, 0, this.borderWidths.length);
        System.arraycopy(this.borderColors, 0, ri.borderColors, 0, this.borderColors.length);
        ri.x = x;
        ri.y = y;
        ri.w = w;
        ri.h = h;
        ri.background = background;
        ri.shadowColor = shadowColor;
        ri.shadow = shadow;
        ri.rowSpan = rowSpan;
        ri.colSpan = colSpan;
        ri.merged = merged;
    }

    /**
     * If the rect info object has a visible left border.
     * 
     * @return true if has visible left border.
     */
    public boolean hasLeftBorder() {
        return this.leftBorder;
    }

    public int getLeftBorderStyle() {
        return this.borderStyles[1];
    }

    public int getLeftBorderWidth() {
        return this.borderWidths[1];
    }

    public Color getLeftBorderColor() {
        return this.borderColors[1];
    }

    /**
     * Uses slot 1 of each border array; setNoLeftBorder later clears only the flag, so these
     * stored values are still returned by the getters.
     */
    void setLeftBorderInfo(int style, int width, Color color) {
        this.leftBorder = true;
        this.borderColors[1] = color;
        this.borderWidths[1] = width;
        this.borderStyles[1] = style;
    }

    public boolean hasTopBorder() {
        return this.topBorder;
    }

    public int getTopBorderStyle() {
        return this.borderStyles[0];
    }

    public int getTopBorderWidth() {
        return this.borderWidths[0];
    }

    public Color getTopBorderColor() {
        return this.borderColors[0];
    }

    /**
     * Uses slot 0; there is no matching call to clear the top flag once set.
     */
    void setTopBorderInfo(int style, int width, Color color) {
        this.topBorder = true;
        this.borderColors[0] = color;
        this.borderWidths[0] = width;
        this.borderStyles[0] = style;
    }

    public boolean hasRightBorder() {
        return this.rightBorder;
    }

    public int getRightBorderStyle() {
        return this.borderStyles[3];
    }

    public int getRightBorderWidth() {
        return this.borderWidths[3];
    }

    public Color getRightBorderColor() {
        return this.borderColors[3];
    }

    /**
     * Uses slot 3, the last slot of each array.
     */
    void setRightBorderInfo(int style, int width, Color color) {
        this.rightBorder = true;
        this.borderColors[3] = color;
        this.borderWidths[3] = width;
        this.borderStyles[3] = style;
    }

    public boolean hasBottomBorder() {
        return this.bottomBorder;
    }

    public int getBottomBorderStyle() {
        return this.borderStyles[2];
    }

    public int getBottomBorderWidth() {
        return this.borderWidths[2];
    }

    public Color getBottomBorderColor() {
        return this.borderColors[2];
    }

    /**
     * Uses slot 2; like the top border, the bottom flag cannot be cleared afterwards.
     */
    void setBottomBorderInfo(int style, int width, Color color) {
        this.bottomBorder = true;
        this.borderColors[2] = color;
        this.borderWidths[2] = width;
        this.borderStyles[2] = style;
    }

    /**
     * Only the flag changes; style, width and color remain, and a later setRightBorderInfo turns
     * the border back on with its new values.
     */
    void setNoRightBorder() {
        this.rightBorder = false;
    }

    void setNoLeftBorder() {
        this.leftBorder = false;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.w;
    }

    public int getHeight() {
        return this.h;
    }

    void setBackground(Color bg) {
        this.background = bg;
    }

    public boolean hasShadow() {
        return this.shadow;
    }

    /**
     * The shadow flag and shadowColor are set separately, so hasShadow can be true while
     * getShadowColor is still null.
     */
    void setHasShadow(boolean hasShadow) {
        this.shadow = hasShadow;
    }

    public Color getShadowColor() {
        return this.shadowColor;
    }

    void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Color getBackground() {
        return this.background;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return this.colSpan;
    }

    void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    /**
     * Example: colSpan 2 with rowSpan 1 and merged false gives true; spans of 0 or 1 with merged
     * false give false.
     */
    public boolean isMerged() {
        return this.merged || this.colSpan > 1 || this.rowSpan > 1;
    }

}
