/*
 * Paints one data stream field as either a plain text box or a password box. On each paint it
 * reads the background, foreground, pattern and text decoration settings through RenderUtil and
 * picks a background color through a fallback chain. It then hands these, together with the text,
 * font and layout held by the Render base, to RenderGraphicsToolkit. The password flag is
 * recomputed from the field's TextFieldType property on every paint, while the disabled flag
 * changes only through its setter.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

public class RenderTextField extends Render{
    /**
     * Overwritten at each paint by the TextFieldType check, so a value set through setPassword
     * lasts only until the next paint.
     */
    private boolean password = false;
    private boolean disabled;
    public RenderTextField(DSField dsf) {
        dsField = dsf;
        resolution = dsf.getResolution();
    }

    @Override
    protected void paintConcreteRender(Graphics g, int offx, int offy, int clipW, int clipH) {
        Color defBackgroundByType = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color defForegroundByType = RenderUtil.getColorPropertyByName(dsField, "Foreground");
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
        // Background falls back in order: the field's own color, then the parent's Background when
        // the parent is a JRObjectResult, then white, so the toolkit never receives a null
        // background.
        if (defBackgroundByType == null) {
            if (dsField.getParent() instanceof JRObjectResult){
                defBackgroundByType = RenderUtil.getColorPropertyByName((JRObjectResult)dsField.getParent(), "Background");
            }

            if (defBackgroundByType == null) {
                defBackgroundByType = Color.white;
            }
        }
        boolean wordWrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
        boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        boolean strikeout = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
        // text field type 1 is painted as a password field
        int textFieldType = ((Number) dsField.getPropertyByName("TextFieldType").getObject()).intValue();
        password = textFieldType == 1;
        if (password) {
            RenderGraphicsToolkit.paintPassword(g, text, font, offx, offy, clipW, clipH, disabled, defBackgroundByType,
                    defForegroundByType, wordWrap, underline, strikeout, patternColor, patternStyle, layout);
        } else {
            RenderGraphicsToolkit.paintTextField(g, text, font, offx, offy, clipW, clipH, disabled, defBackgroundByType,
                    defForegroundByType, wordWrap, underline, strikeout, patternColor, patternStyle, layout);
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    @Override
    public String getAlt() {
        return RenderUtil.getStringPropertyByName(dsField, "Alt");
    }
}
