/*
 * Paints a data field as a single-line text box with a square "..." button at its right end.
 * Colours, pattern and text styles come from the field's properties, and the text drawn is the
 * field's own text, masked when the password flag is set. The text, value and selection vectors
 * are only stored and returned through the accessors; painting does not read them.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;

public class RenderMultipleValuesSelect extends Render
{
    private boolean disabled;
    private boolean password;
    private Vector texts;
    private Vector values;
    private Vector selectedValues;
    private Vector selectedTexts;


    public RenderMultipleValuesSelect(DSField field)
    {
        super();
        this.dsField = field;
        this.resolution = field.getResolution();
    }

    /**
     * The box takes w - h pixels and the button is an h×h square after it; with x=0, w=120 and
     * h=20, the text area is 100 wide and the button starts at x=100.
     */
    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
        Color background =  RenderUtil.getColorPropertyByName(dsField, "Background");
        Color foreground =  RenderUtil.getColorPropertyByName(dsField, "Foreground");
        Color patternColor =  RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle =  RenderUtil.getIntPropertyByName(dsField, "PatternStyle");


        // Only the background falls back to white; a missing foreground is passed on as it is.
        if(background == null)
            background = Color.white;

        boolean wordWrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
        boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        boolean strikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");

        // The masked and plain paths take the same geometry and styles and differ only in how the
        // text is drawn.
        if (password)
        {
            RenderGraphicsToolkit.paintPassword(g, dsField.getText(), font, x, y, w - h, h,
                          disabled, background, foreground, wordWrap, underline, strikeOut, patternColor, patternStyle, layout);

        }
        else
        {
            RenderGraphicsToolkit.paintTextField(g, dsField.getText(), font, x, y, w - h, h,
                          disabled, background, foreground, wordWrap, underline, strikeOut,patternColor, patternStyle, layout);
        }

        // The button reuses the field's colours, styles and layout, so it matches the text box.
        RenderGraphicsToolkit.paintButton(g, "...", font, x + w - h, y, h, h, disabled,
                   background, foreground, wordWrap, underline, strikeOut,  patternColor, patternStyle, layout);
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
        return texts;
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
        return selectedValues;
    }

    public void setSelectedValues(Vector selectedValues)
    {
        this.selectedValues = selectedValues;
    }

    public Vector getSelectedTexts()
    {
        return selectedTexts;
    }

    public void setSelectedTexts(Vector selectedTexts)
    {
        this.selectedTexts = selectedTexts;
    }
}
