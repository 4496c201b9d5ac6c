/*
 * Describes an image placed in a sheet: the Image, border weight, line style, color index, border
 * color index (-1 by default) and an optional hyperlink. setBorderStyle copies values from a
 * BorderInfo, and getLink rebuilds an HLink from the stored HyperLinkInfo. setCanbeReuse(true)
 * resets every field through setAsDefault, which also marks the linked HyperLinkInfo reusable,
 * clearing its text, and then drops the reference.
 */
package jet.export.excel.imp.xls;

import java.awt.Image;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;

class ImgInfo
        implements ExcelImageInfo {

    public static final short SOLID = 0;
    // line
    public static final short DOT = 2;
    public static final short DASH = 6;
    public static final short DASH_DOT = 8;
    public static final short LDASH = 7;
    public static final short LDASH_DOT = 9;
    public static final short LDASH_DOT_DOT = 10;

    //color style
    public static final short AUTO = 0;
    public static final short GRAY = 4;
    public static final short BW = 6;

    double bWeight;  //  weight
    short bStyle;    //  line style
    short color;     //  color index

    private Image image;
    private HyperLinkInfo link;

    private boolean reuse = false;

    private short borderColorIndex = -1;

    void setAsDefault() {
        borderColorIndex = -1;
        bWeight = 0.0;
        bStyle = 0;
        color = 0;
        image = null;

        if (link != null) {
            link.setCanBeReuse(true);
            link = null;
        }
    }

    public ImgInfo(Image img) {
        image = img;
    }

    private ImgInfo() {
    }

    public Image getImg() {
        return image;
    }

    public short getBStyle() {
        return bStyle;
    }

    void setBStyle(short s) {
        bStyle = s;
    }

    public short getBorderColorIndex() {
        return borderColorIndex;
    }

    public double getBWeight() {
        return bWeight;
    }

    void setBWeight(double d) {
        bWeight = d;
    }

    public short getColor() {
        return color;
    }

    void setColor(short color) {
        this.color = color;
    }

    public void setBorderStyle(LineStyle bs) {
        if (bs != null) {
            // The cast requires the LineStyle to be a BorderInfo, so any other implementation
            // throws ClassCastException. A null argument leaves the border unchanged.
            BorderInfo bi = (BorderInfo) bs;

            borderColorIndex = bi.getColorIdx();

            setBStyle(bi.getType());
            setBWeight(bi.getWidth());
        }
    }

    public void setImageColorStyle(short colorStyle) {
        setColor(colorStyle);
    }

    public void setLink(HyperLink h) {
        link = (HyperLinkInfo) h;
    }

    public HLink getLink() {
        // Builds a new range-less HLink on every call, so the result carries only the text and
        // type.
        if (link != null)
            return new HLink(link.getLinkString(), link.getType());
        else
            return null;
    }

    /**
     * Copies the styling and a separate copy of the link but not the image, so the copy's getImg
     * returns null until setImage is called.
     */
    ImgInfo copy() {
        ImgInfo cii = new ImgInfo();
        cii.borderColorIndex = borderColorIndex;
        cii.bStyle = bStyle;
        cii.bWeight = bWeight;
        cii.color = color;
        if (link != null)
            cii.link = link.copy();

        return cii;
    }

    void setCanbeReuse(boolean b) {
        reuse = b;

        if (reuse)
            setAsDefault();
    }

    boolean canbeReuse() {
        return reuse;
    }

    void setImage(Image img) {
        image = img;
    }
}
