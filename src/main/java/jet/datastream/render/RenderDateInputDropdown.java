/*
 * Paints a date dropdown: the selected text in a dropdown box narrowed by the height, a calendar
 * icon in the square at the right, and an optional underline. calculateAutoSize takes the widest
 * and tallest of the option texts, each plus 4 units. Colours and underline come from the field
 * when one is set, and the icon is reloaded from the classpath on each paint.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.datastream.DSField;

public class RenderDateInputDropdown extends Render{
  /**
   * Option captions as Strings; they must be set before calculateAutoSize, which iterates them. An
   * empty list gives a size of 0 by 0.
   */
  private Vector texts;
  private Vector values;
  private boolean disabled;
  private String selectedValues;
  private String selectedTexts;
  /**
   * Defaults used only when dsField is null; otherwise each paint overwrites them from the field's
   * properties.
   */
  private Color bg = Color.white;
  private Color fg = Color.black;

  public RenderDateInputDropdown(DSField dsField) {
    this.dsField = dsField;
    this.resolution = dsField.getResolution();
  }

  protected void calculateAutoSize() {
    int widthMax = 0;
    int heightMax = 0;
    for (int i = 0; i < texts.size(); i++) {
      // The 4 is added after conversion, so it is in units.
      int width = Unit.convertPixelToUnit(
          (int) RenderGraphicsToolkit.getBounds((String) texts.get(i),font).getWidth(),
          resolution) + 4;
      int height = Unit.convertPixelToUnit(
          (int) RenderGraphicsToolkit.getBounds((String) texts.get(i),font).getHeight(),
          resolution) + 4;
      if (widthMax < width) {
        widthMax = width;
      }
      if (heightMax < height) {
        heightMax = height;
      }
    }
    this.width = widthMax;
    this.height = heightMax;
  }

  protected void paintConcreteRender(Graphics g, int x, int y, int width,
                                           int height) {
    paintFrame(g);
    boolean underline = false;
    if(dsField != null) {
      bg = RenderUtil.getColorPropertyByName(dsField, "Background");
      fg = RenderUtil.getColorPropertyByName(dsField, "Foreground");
      underline = RenderUtil.getBooleanPropertyByName(dsField,
                                                      "Underline");
    }
    RenderGraphicsToolkit.paintDropdown(g, selectedTexts, font, x, y, width - height, height, disabled, bg, fg);
    Image img = getResource();
    if (underline) {
      // width1 is font size over 10, capped at 2, and sets the underline's distance from the
      // bottom. height1 is the same ratio with at least 1, and sets its thickness. Bold adds 2 to
      // the size. Example: size 30 gives 2 and 3.
      int width1 = Math.min((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 2);
      int height1 = Math.max((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 1);
      int w = width;
      int space = 2;
      if (img != null) {
        // Keeps the underline clear of the icon square. Example: width 120, height 20 and a
        // 16-pixel icon give 120 - (16 + 20 + 6) = 78.
        w -= img.getWidth(imageObserver) + height - 2 * 0 + space * 3;
      }
      // Starts 2 pixels in and sits 2 * width1 above the bottom edge.
      g.fillRect(x + space, y + height - width1 * 2, w, height1);
    }

    //draw image
    if (img != null) {
      g.drawImage(img, x + width - height, y, imageObserver);
    }
  }

  private void paintFrame(Graphics g) {

  }

  public Color getBg() {
    return bg;
  }

  public void setBg(Color bg) {
    this.bg = bg;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public Vector getTexts() {
    return texts;
  }

  public void setTexts(Vector texts) {
    this.texts = texts;
  }

  public Vector getValues() {
    return values;
  }

  public void setValues(Vector values) {
    this.values = values;
  }

  public String getSelectedValues() {
    return selectedValues;
  }

  public void setSelectedValues(String selectedValues) {
    this.selectedValues = selectedValues;
  }

  public String getSelectedTexts() {
    return selectedTexts;
  }

  public void setSelectedTexts(String selectedTexts) {
    this.selectedTexts = selectedTexts;
  }

  /**
   * Returns null when the resource is absent, cannot be read or is not a recognised image format.
   * The stream is closed either way.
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
