/*
 * Lays out and paints a radio button as a round icon followed by a caption inside the field's box.
 * calculateCoordinate places the icon and caption in units and stores the results in fields;
 * paintConcreteRender converts those stored positions to pixels and passes them to paintRadio, so
 * the coordinates must be calculated before painting. calculateAutoSize gives the natural size
 * from the icon, the gap and the caption. Icon size and gap are held in pixels, while the stored
 * positions are in units.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jet.datastream.DSField;

public class RenderRadioButton extends Render
{
    /**
     * Icon and caption positions in units, written by calculateCoordinate and read when painting.
     */
    private int iconX = 0;
    private int iconY = 0;
    /**
     * Icon size and gap are in pixels and are converted to units wherever they are used.
     */
    private int iconWidth = 10;
    private int iconHeight = 10;
    private int iconTextGap = 0;

    private int textX = 0;
    private int textY = 0;
    /**
     * Set and read only through the accessors; the layout code does not use them.
     */
    private int textWidth = 0;
    private int textHeight = 0;

    private boolean checked;
    private Color background = Color.white;
    private boolean disabled = false;

    public RenderRadioButton(DSField dsField)
    {
        super();
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    /**
     * Natural size is built in pixels and then converted; with a 10×10 icon, no gap and a caption
     * measuring 50.6×12, width is 10+0+54=64 pixels and height is 10+16=26 pixels.
     */
    protected void calculateAutoSize()
    {
        Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);
        width =  Unit.convertPixelToUnit(iconWidth + iconTextGap + (int) (bounds.getWidth() + 4), resolution);
        height =  Unit.convertPixelToUnit(iconHeight + (int) (bounds.getHeight() + 4), resolution);
    }

    protected void calculateCoordinate(Render.Box box)
    {
        int iW = Unit.convertPixelToUnit(iconWidth, resolution);
        int iH = Unit.convertPixelToUnit(iconHeight, resolution);
        int iG = Unit.convertPixelToUnit(iconTextGap, resolution);

        // The caption's bounds give tW and tH, so the occupied size comes from the icon, the gap,
        // the text and the indent.
        Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);

        int tW = (int) Unit.convertPixelToUnit(bounds.getWidth(), resolution);
        int tH = (int) Unit.convertPixelToUnit(bounds.getHeight(), resolution);

        x = box.x;
        y = box.y;

        // The occupied size includes a 3-pixel indent on each side; extra space is clamped at 0,
        // so a caption larger than the box never moves the icon left or up.
        int occupiedH = Math.max(iH, tH) + Unit.convertPixelToUnit(3, resolution)*2;
        int occupiedW = iW + iG + tW + Unit.convertPixelToUnit(3, resolution)*2;

        int extraH = (box.height - occupiedH) < 0 ? 0 : (box.height - occupiedH);
        int extraW = (box.width - occupiedW) < 0 ? 0 : (box.width - occupiedW);
        int indent = Unit.convertPixelToUnit(3, resolution);

        // These defaults leave the icon at the top-left for layouts that neither switch changes.
        iconX = x + indent;
        iconY = y + indent;

        textX = iconX + iW + iG;
        // The caption's top lines up with the icon's top.
        textY = iconY;

        // vertical placement
        switch (layout)
        {
            // Layouts 4, 5, 6 and 11 centre vertically and 7, 8, 9 and 12 align to the bottom;
            // with box.height 40, occupiedH 30 and layout 5, extraH is 10, so iconY is box.y + 5 +
            // indent.
            case 4:
            case 5:
            case 6:
            case 11:
        {
            textY = iconY = box.y + extraH/2 + indent;
        }break;

            case 7:
            case 8:
            case 9:
            case 12:
        {
            textY = iconY = box.y + extraH + indent;
        }break;

        }


        // horizontal placement
        switch(layout)
        {
            // Layouts 2, 5 and 8 centre horizontally and 3, 6 and 9 align right; the caption is
            // placed again after the moved icon, so the gap stays the same.
            case 2:
            case 5:
            case 8:

            {
                iconX = box.x + extraW/2 + indent;
                textX = iconX + iW + iG;
            }break;

            case 3:
            case 6:
            case 9:

            {
                iconX = box.x + extraW + indent;
                textX = iconX + iW + iG;
            }break;
        }
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
        Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
        boolean wordWrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
        boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        boolean strikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");

        // Only the background falls back to white; a missing foreground is passed on as it is.
        if (background == null) background = Color.white;

        // The stored unit positions are turned into pixels here, at the field's resolution.
        int pixX = Unit.convertUnitToPixel(iconX, resolution);
        int pixY = Unit.convertUnitToPixel(iconY, resolution);

        int pixTextX = Unit.convertUnitToPixel(textX, resolution);
        int pixTextY = Unit.convertUnitToPixel(textY, resolution);

        // The icon and the caption text are both drawn.
        RenderGraphicsToolkit.paintRadio(g, text, font, x, y, w, h,
                pixX, pixY, pixTextX, pixTextY, disabled,
                background, foreground, wordWrap, underline, strikeOut,
                checked, patternColor, patternStyle);
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    public int getIconHeight()
    {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight)
    {
        this.iconHeight = iconHeight;
    }

    public int getIconTextGap()
    {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap)
    {
        this.iconTextGap = iconTextGap;
    }

    public int getIconWidth()
    {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth)
    {
        this.iconWidth = iconWidth;
    }

    public int getIconX()
    {
        return iconX;
    }

    public void setIconX(int iconX)
    {
        this.iconX = iconX;
    }

    public int getIconY()
    {
        return iconY;
    }

    public void setIconY(int iconY)
    {
        this.iconY = iconY;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public int getTextHeight()
    {
        return textHeight;
    }

    public void setTextHeight(int textHeight)
    {
        this.textHeight = textHeight;
    }

    public int getTextWidth()
    {
        return textWidth;
    }

    public void setTextWidth(int textWidth)
    {
        this.textWidth = textWidth;
    }

    public int getTextX()
    {
        return textX;
    }

    public void setTextX(int textX)
    {
        this.textX = textX;
    }

    public int getTextY()
    {
        return textY;
    }

    public void setTextY(int textY)
    {
        this.textY = textY;
    }

    /**
     * The Alt property is read from the field on each call rather than kept in this object.
     */
    public String getAlt()
    {
        return RenderUtil.getStringPropertyByName(dsField, "Alt");
    }

}
