/*
 * Paints a container's background, optional parameter-form title and fill pattern, child
 * components and per-side borders. setProperty reads everything from the data object once.
 * Parameter forms also get title and pattern settings, and round-jointed borders are kept as
 * BorderProperties. Otherwise the four-side border arrays and shadow settings are loaded and
 * converted to pixels. paint draws in a fixed order, ending with children through super.paint and
 * then the border, so borders and shadows sit above the children.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import jet.datastream.DSContainer;
import jet.datastream.DSParameterForm;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.util.PropertySetable;

class JReportNewContainer extends JReportContainer {

    /**
     * Indexed top, bottom, left, right. They stay null when the container draws no bounds of its
     * own or uses borderProp.
     */
    int[] borderStyle = null;
    int[] borderWidth = null;
    Color[] borderColor = null;
    boolean hasShadow = false;
    Color shadowColor = null;
    /**
     * Cleared when reading the border properties fails, and paint then skips the border.
     */
    boolean isSuccess = true;
    int shadowWidth = 0;

    boolean isDrawDSFormTitle = false;
    DSFormParameterTtile DSPTitle = null;

    BorderProperties borderProp = null;

    Color patternColor;
    int patternStyle;

    public void setProperty(PropertySetable o) {
        super.setProperty(o);
        DSContainer dsContainer = (DSContainer) o;

        // Object type 262184 is handled as a parameter form, and only it sets the title and
        // pattern fields. Other containers keep a null pattern color and draw no pattern.
        if (dsContainer.getObjectType() == 262184) {
            DSParameterForm DSPForm = (DSParameterForm) o;
            isDrawDSFormTitle = getBooleanPropertyByName
                    (dsContainer, "IsShowTitle");
            patternStyle = getIntPropertyByName
                    (dsContainer, "PatternStyle");
            patternColor = getColorPropertyByName
                    (dsContainer, "PatternColor");
            if (isDrawDSFormTitle) {
                DSPTitle = new DSFormParameterTtile(DSPForm);
            }
        }
        // Only round-jointed borders are kept. When borderProp is set, the per-side arrays below
        // are not loaded.
        if (dsContainer.getObjectType() == 45) {
            BorderProperties properties = DrawBorderAdapter.ConvertBorderProperties(dsContainer, resolution);
            if (properties.getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)
                borderProp = properties;
        }

        // A body in LC view draws no bounds of its own, so its border arrays stay null.
        boolean drawOwnBounds = true;
        if (this instanceof JReportBody && isLCView) {
            drawOwnBounds = false;
        }
        if (drawOwnBounds && borderProp == null) {
            try {
                borderStyle = new int[4];
                borderWidth = new int[4];
                borderColor = new Color[4];
                // Widths are read in report units and converted to pixels at the container's
                // resolution, as is the default shadow width.
                shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
                borderStyle[0] = getIntPropertyByName(dsContainer, "TopLine");
                borderStyle[1] = getIntPropertyByName(dsContainer, "BottomLine");
                borderStyle[2] = getIntPropertyByName(dsContainer, "LeftLine");
                borderStyle[3] = getIntPropertyByName(dsContainer, "RightLine");
                borderWidth[0] = Unit.convertUnitToPixel
                        (getIntPropertyByName(dsContainer, "border-top-width"), resolution);
                borderWidth[1] = Unit.convertUnitToPixel
                        (getIntPropertyByName(dsContainer, "border-bottom-width"), resolution);
                borderWidth[2] = Unit.convertUnitToPixel
                        (getIntPropertyByName(dsContainer, "border-left-width"), resolution);
                borderWidth[3] = Unit.convertUnitToPixel
                        (getIntPropertyByName(dsContainer, "border-right-width"), resolution);
                borderColor[0] = getColorPropertyByName(dsContainer, "border-top-color");
                borderColor[1] = getColorPropertyByName(dsContainer, "border-bottom-color");
                borderColor[2] = getColorPropertyByName(dsContainer, "border-left-color");
                borderColor[3] = getColorPropertyByName(dsContainer, "border-right-color");
                hasShadow = getBooleanPropertyByName(dsContainer, "Shadow");
                shadowColor = getColorPropertyByName(dsContainer, "ShadowColor");

            } catch (NullPointerException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2401520,
                            o, e);
                }
                isSuccess = false;
            }
        }
    }

    public void paint(Graphics g) {
        // Sections and heat-map group rectangles paint no background. Table rows and bodies use
        // the fill pattern, and everything else gets a plain background.
        if (!(this instanceof JReportSection)
                && !(this instanceof JReportChartHeatMapGroupRect)) {
            if ((this instanceof JReportTableRow) || (this instanceof JReportBody)) {
                drawFillPattern(g);
            } else {
                drawBackGround(g);
            }
        }

        if (isDrawDSFormTitle && DSPTitle != null) {
            Rectangle rect = DSPTitle.getRect();
            // The title rectangle is held in report units and converted to pixels on every paint.
            rect = new Rectangle(Unit.convertUnitToPixel(rect.x, resolution),
                    Unit.convertUnitToPixel(rect.y, resolution),
                    Unit.convertUnitToPixel(rect.width, resolution),
                    Unit.convertUnitToPixel(rect.height, resolution));
            Painter.drawBox(g, rect.x, rect.y, rect.width, rect.height,
                    DSPTitle.getBGColor(), null, 0, 0);
            Painter.drawText(g, rect, DSPTitle.titleText, DSPTitle.getFont(),
                    DSPTitle.getFGColor(), false, DSPTitle.getUnderLine(),
                    DSPTitle.getStrikout(), DSPTitle.getAlign(), true);
        }
        Rectangle r = new Rectangle(0, 0, this.getSize().width, this.getSize().height);
        if(patternColor != null && patternStyle != 0) {
            Painter.drawPattern(g, r, patternColor, patternStyle);
        }

        // The clip is saved before the children and border are drawn and restored at the end, so
        // the caller's clip is unchanged afterwards.
        Shape originClip = g.getClip();
        super.paint(g);
        if (isSuccess) {
            ViewerTools.drawBorder
                    (g, getSize(), hasEraser() ? getBackground() : null, borderStyle,
                            borderWidth, borderColor, hasShadow, hasShadow, hasShadow,
                            hasShadow, shadowColor, shadowWidth);
        }
        g.setClip(originClip);
    }

    /**
     * Holds a parameter form's title settings, read once when the container is configured.
     */
    class DSFormParameterTtile {

        private DSParameterForm DSPForm = null;
        private Rectangle titleRect = null;
        private String titleText = null;
        private Color fgColor = null;
        private Color bgColor = null;
        private Font titleFont;
        private boolean underline;
        private boolean strikeout;
        private int align;

        DSFormParameterTtile(DSParameterForm o) {
            this.DSPForm = o;
            init();
        }

        private void init() {
            titleRect = DSPForm.getTitleRec();
            titleText = CCUtil.getStringPropertyByName
                    (DSPForm, "TitleText");
            // Font, underline, alignment and colors are read only for a non-empty title; otherwise
            // they keep their defaults.
            if (titleText != null && titleText.length() > 0) {
                titleFont = DSPForm.getTitleFont();
                underline = CCUtil.getBooleanPropertyByName
                        (DSPForm, "TitleUnderline");
                strikeout = false;
                int hAlign = CCUtil.getIntPropertyByName
                        (DSPForm, "TitleHorizontalAlignment");
                // map the form's alignment codes to the ones used by Painter
                if (hAlign == 1)
                    hAlign = 3;
                else if (hAlign == 3)
                    hAlign = 0;
                // Codes other than 1 and 3, such as 2, pass through unchanged.
                align = hAlign;

                fgColor = CCUtil.getColorPropertyByName
                        (DSPForm, "TitleForeground");
                bgColor = CCUtil.getColorPropertyByName
                        (DSPForm, "TitleBackground");
            }
        }

        Font getFont() {
            return titleFont;
        }

        Rectangle getRect() {
            return titleRect;
        }

        Color getFGColor() {
            return fgColor;
        }

        Color getBGColor() {
            return bgColor;
        }

        boolean getUnderLine() {
            return underline;
        }

        boolean getStrikout() {
            return strikeout;
        }

        int getAlign() {
            return align;
        }
    }

    /**
     * Does nothing when getFillProp returns null; otherwise it fills the whole component area.
     */
    private void drawFillPattern(Graphics g) {
        FillPatternProperties fp = getFillProp();
        if (fp != null) {
            FillPatternAdapter fillPattern = new FillPatternAdapter(fp);
            Dimension d = getSize();
            fillPattern.fillPattern(g, new Rectangle(0, 0, d.width, d.height));
        }
    }

    /**
     * Fills only when there is a background color and the eraser is on. With a shadow, a strip
     * shadowWidth wide is left unfilled at the right and bottom: a 100x50 container with shadow
     * width 3 fills 97x47.
     */
    protected void drawBackGround(Graphics g) {
        Dimension d = this.getSize();
        Color back = getBackground();
        if (back != null && hasEraser()) {
            g.setColor(back);
            int w = d.width;
            int h = d.height;
            if (hasShadow) {
                w -= shadowWidth;
                h -= shadowWidth;
            }
            g.fillRect(0, 0, w, h);
        }
    }


}
