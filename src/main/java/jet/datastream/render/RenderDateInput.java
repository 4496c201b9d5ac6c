/*
 * Paints a date input as a text field or a password field, followed by a calendar icon. The text
 * part gets width minus height, leaving a height-wide square at the right for the icon. The icon
 * is loaded from the classpath on every paint, and the TextFieldType property decides between
 * password and plain text each time.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import jet.datastream.DSField;

public class RenderDateInput extends Render{
  private boolean password = false;
  private boolean disabled;

  public RenderDateInput(DSField dsField) {
    this.dsField = dsField;
    this.resolution = dsField.getResolution();
  }

  protected void paintConcreteRender(Graphics g, int x, int y, int width,
      int height) {
    Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
    Color fontColor = RenderUtil.getColorPropertyByName(dsField, "Foreground");
    Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
    int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
    if (background == null) {
      background = Color.white;
    }
    boolean wrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
    boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
    boolean strikeyout = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
    // TextFieldType must hold a Number. Type 1 means password, and it overwrites any value given
    // to setPassword.
    int type = ((Number)dsField.getPropertyByName("TextFieldType").getObject()).intValue();
    password = type == 1;
    if (password) {
      // Example: width 120 and height 20 give a text part 100 wide, with the icon drawn at x +
      // 100.
      RenderGraphicsToolkit.paintPassword(g, text, font, x, y, width - height, height,
                                          disabled, background, fontColor, wrap, underline, strikeyout,
                                          patternColor, patternStyle, layout);
    } else {
      RenderGraphicsToolkit.paintTextField(g, text, font, x, y, width - height, height,
                                           disabled, background, fontColor, wrap, underline, strikeyout,
                                           patternColor, patternStyle, layout);
    }
    //draw image
    Image img = getResource();
    if (img != null) {
      // The icon is drawn at its own size, not scaled to the square.
      g.drawImage(img, x + width - height, y, imageObserver);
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

  public String getAlt() {
    return RenderUtil.getStringPropertyByName(dsField, "Alt");
  }

  /**
   * Returns null when the resource is absent, cannot be read or is not a recognised image format.
   * The stream is closed after a failed read as well as after a good one.
   */
  public Image getResource() {
    InputStream in = getClass().getResourceAsStream("/resource/images/calendar16.gif");
    if (in == null) {
      return null;
    }
    BufferedImage resource = null;
    try {
      resource = ImageIO.read(in);
    } catch (IOException e) {
      // ignored
    }
    try {
      in.close();
    } catch (IOException e) {
      // ignored
    }
    return resource;
  }
}
