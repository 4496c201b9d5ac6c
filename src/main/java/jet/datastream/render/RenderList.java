/*
 * Draws a list control for one of three sources: a plain data field, a multi-value container or a
 * filter control. Whichever constructor runs stores its source and takes that source's resolution,
 * and the other two source references stay null. The sizing, painting and padding methods choose
 * their branch by testing which reference is non-null. Callers fill the item texts, selection
 * texts and selected indexes through the setters before painting. paintConcreteRender reads
 * colours, an optional title and underlining from the source, draws the list below any title and
 * finishes with paintBorder; calculatePadding shrinks the parent box for padding, border gaps and
 * shadow.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSMultiValueContainer;
import jet.util.IntVector;

public class RenderList extends Render
{
    /**
     * Item captions; calculateAutoSize casts every element to String, so the vector must be set
     * and must hold only Strings before sizing runs.
     */
    private Vector texts;
    private Vector values;
    /**
     * Passed to paintList together with selectedIndexes; this class only stores it.
     */
    private Vector selectedText;
    private Vector selectedValues;

    private boolean disabled;

    /**
     * Start-up colours; when the source is a container or filter control, each paint overwrites
     * both fields from the source's properties, and the new values persist into later paints.
     */
    private Color background = Color.white;
    private Color foreground = Color.black;
    /**
     * Grows through setIndex; nothing in this class removes entries, so repeated or duplicate
     * calls keep every index they add.
     */
    private IntVector selectedIndexes = new IntVector();

    private DSMultiValueContainer multiValueContainer;
    private DSFilterControl filterControl;

    /**
     * Only dsField is set, so both source references stay null and painting uses the colour fields
     * as they stand, with no title and no extra border.
     */
    public RenderList(DSField dsField)
    {
        super();
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    public RenderList(DSMultiValueContainer mV)
    {
        super();
        multiValueContainer = mV;
        this.resolution = multiValueContainer.getResolution();
    }

    public RenderList(DSFilterControl fc)
    {
        super();
        filterControl = fc;
        this.resolution = filterControl.getResolution();
    }

    /**
     * Width is the widest caption and height is the sum of all caption heights, each converted to
     * units and padded by 4 units; for example, captions measuring 40×10 and 25×12 units give
     * width 44 and height (10+4)+(12+4)=30. An empty vector gives 0 by 0.
     */
    protected void calculateAutoSize()
    {
        int currentHeight = 0;
        int w, h, maxWidth = 0;
        for (int i = 0; i < texts.size(); i++)
        {
            // The +4 is added after the pixel-to-unit conversion, so the padding is in units, not
            // pixels.
            w = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds( (String) texts.get(i), font).getWidth(), resolution) + 4;
            h = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds( (String) texts.get(i), font).getHeight(), resolution) + 4;

            if (maxWidth < w)
            {
                maxWidth = w;
            }

            currentHeight += h;
        }

        width = maxWidth;
        height = currentHeight;
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
        // Grey shade for selected rows, replaced by an orange shade for filter controls.
        Color selectedValueBg = new Color(200, 200, 200);
        // These defaults stay in force when no title is shown: the list starts at y, uses the full
        // height h, and gets a border width of -1 with a null colour.
        int titleHeight = 0;
        String titleText = "";
        Color borderColor = null;
        int borderWidth = -1;

        boolean underline = false;

        if (multiValueContainer != null)
        {
            // For a container, only the two colours are read; no title, border settings or
            // underline apply.
            foreground = RenderUtil.getColorPropertyByName(multiValueContainer, "Foreground");
            background = RenderUtil.getColorPropertyByName(multiValueContainer, "Background");

        }
        else if(filterControl != null)
        {
            foreground = RenderUtil.getColorPropertyByName(filterControl, "Foreground");
            background = RenderUtil.getColorPropertyByName(filterControl, "Background");

            selectedValueBg = new Color(0xFFB56A);

            // Border width and colour for the list are read only when a title is shown; the title
            // is painted in a strip titleHeight pixels tall at the top of the given area.
            if(filterControl.isShowTitle())
            {
                titleText = filterControl.getTitleText();
                // This conversion passes no resolution, unlike the width and height conversions in
                // paintBorder.
                titleHeight = Unit.convertUnitToPixel(filterControl.getTitleHeight());
                Color titleBg = (Color)filterControl.getPropertyByName("TitleBackground").getObject();
                Color titleFg = (Color)filterControl.getPropertyByName("TitleForeground").getObject();
                Font f = filterControl.getTitleFont();
                // The properties are cast directly, so BorderWidth must hold an Integer and the
                // colour properties must hold Colors.
                borderWidth = Unit.convertUnitToPixel(((Integer)filterControl.getPropertyByName("BorderWidth").getObject()).intValue());
                borderColor = (Color)filterControl.getPropertyByName("BorderColor").getObject();
                boolean underlineTitle = RenderUtil.getBooleanPropertyByName(filterControl, "TitleUnderline");
                RenderGraphicsToolkit.paintTitle(titleText, g, titleBg, titleFg, f,  new Rectangle(x,y, w, titleHeight), underlineTitle);
            }

            underline = RenderUtil.getBooleanPropertyByName(filterControl, "Underline");

        }

        // The list is shifted down by the title strip and shortened by it; with y=10, h=100 and a
        // 20-pixel title it is drawn at y=30 with height 80.
        RenderGraphicsToolkit.paintList(g, texts, selectedIndexes, font,
                                        x, y + titleHeight, w, h - titleHeight,
                                        disabled, foreground, background,
                                       selectedValueBg, selectedText, borderWidth, borderColor, underline);

        // The border is drawn after the list, so it lies on top of the list's edges.
        paintBorder(g);
    }

    /**
     * Draws the outer frame for container and filter-control sources and does nothing for a plain
     * field. The rectangle sits at 0,0 and takes the source's own width and height converted at
     * the source's resolution, not the x and y passed to the painter.
     */
    private void paintBorder(Graphics g)
    {
        if ( multiValueContainer == null && filterControl == null) return;
        Rectangle rect = null;
        Color background = null;
        Color borderColor = null;
        Color shadowColor = null;
        int borderWidth = -1;
        int resolution;

        int leftLine;
        int rightLine;
        int topLine;
        int bottomLine;

        boolean shadow = false;
        int shadowWidthLocal;

        // The container branch reads Shadow and ShadowColor through the RenderUtil helpers; the
        // filter branch reads them directly and falls back to no shadow and a null colour when a
        // property is absent.
        if (multiValueContainer != null)
        {
            resolution = multiValueContainer.getResolution();
            rect = new Rectangle(0, 0,
                                 Unit.convertUnitToPixel(multiValueContainer.getWidth(), resolution),
                                 Unit.convertUnitToPixel(multiValueContainer.getHeight(), resolution));
            background = RenderUtil.getColorPropertyByName(multiValueContainer, "Background");
            borderColor = RenderUtil.getColorPropertyByName(multiValueContainer, "BorderColor");
            shadowColor = RenderUtil.getColorPropertyByName(multiValueContainer, "ShadowColor");

            leftLine = RenderUtil.getIntPropertyByName(multiValueContainer, "LeftLine");
            rightLine = RenderUtil.getIntPropertyByName(multiValueContainer, "RightLine");
            topLine = RenderUtil.getIntPropertyByName(multiValueContainer, "TopLine");
            bottomLine = RenderUtil.getIntPropertyByName(multiValueContainer, "BottomLine");

            borderWidth = RenderUtil.getIntPropertyByName(multiValueContainer, "BorderWidth");

            // Both branches use the same shared default shadow width, converted at the source's
            // resolution.
            shadowWidthLocal = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);

            shadow = RenderUtil.getBooleanPropertyByName(multiValueContainer, "Shadow");

        }
        else
       {
            resolution = filterControl.getResolution();

            rect = new Rectangle(0, 0,
                                 Unit.convertUnitToPixel(filterControl.getWidth(), resolution),
                                 Unit.convertUnitToPixel(filterControl.getHeight(), resolution));
            background = RenderUtil.getColorPropertyByName(filterControl, "Background");
            borderColor = RenderUtil.getColorPropertyByName(filterControl, "BorderColor");

            leftLine = RenderUtil.getIntPropertyByName(filterControl, "LeftLine");
            rightLine = RenderUtil.getIntPropertyByName(filterControl, "RightLine");
            topLine = RenderUtil.getIntPropertyByName(filterControl, "TopLine");
            bottomLine = RenderUtil.getIntPropertyByName(filterControl, "BottomLine");

            borderWidth = RenderUtil.getIntPropertyByName(filterControl, "BorderWidth");

            shadowWidthLocal = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);

            shadow = filterControl.getPropertyByName("Shadow") != null ? ((Boolean)filterControl.getPropertyByName("Shadow").getObject()).booleanValue() : false;
            shadowColor = filterControl.getPropertyByName("ShadowColor") != null ? (Color) filterControl.getPropertyByName("ShadowColor").getObject() : null;


        }


        boolean isBackgroundDefined = (background != null ? true : false);

        // The current colour is saved and then restored, so colour changes inside drawBorder do
        // not affect later painting on this Graphics.
        Color c = g.getColor();
        RenderGraphicsToolkit.drawBorder(g, rect,
                       isBackgroundDefined ? background : null,
                       borderColor,
                       Unit.convertUnitToPixel(borderWidth, resolution),
                       topLine, bottomLine, leftLine, rightLine, shadow, shadowColor, shadowWidthLocal);

        g.setColor(c);
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    public Vector getTexts()
    {
        return this.texts;
    }

    public void setTexts(Vector texts)
    {
        this.texts = texts;
    }

    public Vector getValues()
    {
        return values;
    }

    public void setValues(Vector values)
    {
        this.values = values;
    }

    public Vector getSelectedValues()
    {
        return this.selectedValues;
    }

    public void setSelectedValues(Vector selectedValues)
    {
        this.selectedValues = selectedValues;

    }

    public Vector getSelectedText()
    {
        return this.selectedText;
    }

    public void setSelectedText(Vector selectedText)
    {
        this.selectedText = selectedText;
    }

    /**
     * Appends the index, so indexes are kept in call order; calling this once per selected row
     * builds the selection.
     */
    public void setIndex(int i)
    {
        selectedIndexes.addElement(i);
    }

    /**
     * A filter control gets its Background filled, leaving a shadow-width strip uncovered on the
     * right and bottom; with no Background nothing is painted. A container gets no background
     * here, and only a plain field falls through to the base class.
     */
    public void paintFieldBackground(Graphics g)
    {

        if (this.multiValueContainer != null || this.filterControl != null)
        {
            if(filterControl != null)
            {
                Rectangle rect = null;
                Color background = null;

                rect = new Rectangle(0, 0,
                             Unit.convertUnitToPixel(filterControl.getWidth(), resolution),
                             Unit.convertUnitToPixel(filterControl.getHeight(), resolution));

                background = RenderUtil.getColorPropertyByName(filterControl, "Background");

                if (background != null)
                {
                    g.setColor(background);
                    // For example, a 200×80-pixel control with a 5-pixel shadow is filled over
                    // 195×75 pixels.
                    int shadowWidthLocal = Unit.convertUnitToPixel(shadowWidth, resolution);g.fillRect(rect.x, rect.y, rect.width - shadowWidthLocal, rect.height - shadowWidthLocal);
                }
            }
        }
    else
        super.paintFieldBackground(g);
    }

    /**
     * Works in units. The box starts at the filter control's size, or at the data field's size in
     * every other case; these sizes are also saved in dsFieldWidth and dsFieldHeight.
     */
    protected void calculatePadding(Render.Box parentBox)
    {
        parentBox.x = 0;
        parentBox.y = 0;

        if(filterControl != null)
        {
          parentBox.width = dsFieldWidth = filterControl.getWidth();
          parentBox.height = dsFieldHeight = filterControl.getHeight();
        } else
        {
            parentBox.width = dsFieldWidth = dsField.getWidth();
            parentBox.height = dsFieldHeight = dsField.getHeight();
        }

        parentBox.x += leftPadding;
        parentBox.width -= leftPadding + rightPadding;
        parentBox.y += topPadding;
        parentBox.height -= topPadding + bottomPadding;

        // A side style of 5 reserves three border widths and any other non-zero style reserves
        // one; with borderWidth 2 and leftStyle 5, lGap is 6, so x grows by 6 and width shrinks by
        // 6.
        if (leftStyle != 0)
        {
            lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
            parentBox.x += lGap;
            parentBox.width -= lGap;

        }

        if (topStyle != 0)
        {
            tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
            parentBox.y += tGap;
            parentBox.height -= tGap;
        }

        // Right and bottom gaps only shrink the box; they do not move its origin.
        if (rightStyle != 0)
        {
            rGap = (rightStyle == 5 ? 3 : 1) * borderWidth;
            parentBox.width -= rGap;
        }

        if (bottomStyle != 0)
        {
            bGap = (bottomStyle == 5 ? 3 : 1) * borderWidth;
            parentBox.height -= bGap;
        }

        // Only a shadow takes space: shadowWidth is subtracted from both width and height, and the
        // no-shadow branch subtracts nothing.
        if(!this.isShadow)
        {
            parentBox.width -=  0;
            parentBox.height -=  0;
        }else
        {
            parentBox.width -=  shadowWidth;
            parentBox.height -=  shadowWidth;
        }
    }

}
