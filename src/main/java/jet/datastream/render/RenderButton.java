/*
 * Paints a report field as a button. Each paint reads the field's colour, pattern and text-style
 * properties and passes them, with the text, font, bounds, disabled flag and layout, to the
 * toolkit's button painter.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

public class RenderButton extends Render{
  /**
   * Passed straight to the painter, so it must be set before painting.
   */
  private boolean disabled = false;

  public RenderButton(DSField dsField) {
    this.dsField = dsField;
    this.resolution = dsField.getResolution();
  }

  protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
    Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
    Color fontColor = RenderUtil.getColorPropertyByName(dsField, "Foreground");
    Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
    int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
    boolean wrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
    boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
    boolean strikeyout = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");

    // With null text nothing is drawn, not even the background or pattern, although the properties
    // have already been read.
    if (text == null) {
      return;
    }

    RenderGraphicsToolkit.paintButton(g, text, font, x, y, width, height, disabled,
                                            background, fontColor, wrap, underline, strikeyout,
                                            patternColor, patternStyle, layout);
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  /**
   * Read from the field each time rather than stored.
   */
  public String getAlt() {
    return RenderUtil.getStringPropertyByName(dsField, "Alt");
  }
}
