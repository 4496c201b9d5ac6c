/*
 * Lays out and paints a check box with a caption. Icon size and gap are kept in pixels (12 by 12
 * and 0 by default), while positions are kept in units. calculateCoordinate converts the icon size
 * to units, places the icon 3 pixels inside the box with the text to its right, and then moves
 * both according to the layout code. At paint time the positions go back to pixels at the field's
 * resolution. calculateAutoSize gives the natural size of the icon and caption with 6 pixels
 * extra.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jet.datastream.DSField;

public class RenderCheckBox extends Render {

  /**
   * Absolute unit coordinates, starting from box.x and box.y; they are rewritten on every layout.
   */
  private int iconX = 0;
  private int iconY = 0;
  /**
   * Icon size and gap are in pixels, not units, so the setters take pixels and take effect only at
   * the next layout.
   */
  private int iconWidth = 12;
  private int iconHeight = 12;
  private int iconTextGap = 0;
  private int textX = 0;
  private int textY = 0;

  private int textWidth = 0;
  private int textHeight = 0;
  private boolean checked;

  private boolean disabled = false;

  public RenderCheckBox(DSField dsField) {
    this.dsField = dsField;
    this.resolution = dsField.getResolution();
  }

  protected void calculateAutoSize() {
    Rectangle2D textBounds = RenderGraphicsToolkit.getBounds(text, font);
    // The 6 pixels leave room for the 3-pixel padding on each side. Example: icon 12, gap 0 and
    // text 50.4 wide give (int)56.4 = 56, so 68 pixels before conversion.
    this.width = Unit.convertPixelToUnit(this.iconWidth + this.iconTextGap +
                                                            (int)(textBounds.getWidth() + 6.0), resolution);
    this.height = (int)Unit.convertPixelToUnit(Math.max(this.iconHeight,
                                               textBounds.getHeight()) + 6.0, resolution);
  }

  protected void calculateCoordinate(Render.Box box) {
    // These locals shadow the fields and hold unit values for this layout only.
    int iconWidth = Unit.convertPixelToUnit(this.iconWidth, resolution);
    int iconHeight = Unit.convertPixelToUnit(this.iconHeight, resolution);
    int iconTextGap = Unit.convertPixelToUnit(this.iconTextGap, resolution);

    // The caption's bounds give the text width and height, so placement depends on the icon, the
    // text and the padding.
    Rectangle2D capHeightRect = RenderGraphicsToolkit.getBounds(text, font);
    int textWidth = (int)Unit.convertPixelToUnit(capHeightRect.getWidth(), resolution);
    int textHeight = (int)Unit.convertPixelToUnit(capHeightRect.getHeight(), resolution);

    this.x = box.x;
    this.y = box.y;
    //reserve 3px(pixel, not point) padding for icon(square)
    int padding = Unit.convertPixelToUnit(3, resolution);
    this.iconX = this.x + padding;
    this.iconY = this.y + padding;
    this.textX = this.iconX + iconWidth + iconTextGap;
    this.textY = this.iconY;
    // Content size including padding on both sides.
    int height = Math.max(iconHeight, textHeight) + 2 * padding;  //includes padding
    int width = iconWidth + iconTextGap + textWidth + 2 * padding;
    // As named, sparewidth holds the vertical slack and spareheight the horizontal slack. Both are
    // clamped at zero, so content larger than the box stays at its top-left. Example: box height
    // 30 and content height 20 give sparewidth 10, so layout 5 puts iconY at box.y + 5 + padding.
    int sparewidth = ((box.height - height) < 0)? 0 : (box.height - height);
    int spareheight = ((box.width - width) < 0)? 0 : (box.width - width);

    // Layouts 1 to 3 and 10 keep the top position set above. The text top always stays level with
    // the icon top.
    switch (this.layout) {
      case 4:
      case 5:
      case 6:
      case 11:
        this.textY = this.iconY = box.y + sparewidth / 2 + padding;
        break;
      case 7:
      case 8:
      case 9:
      case 12:
        this.textY = this.iconY = box.y + sparewidth + padding;
        break;
    }

    // Layouts 1, 4 and 7 and 10 to 12 keep the left position. The text is recomputed so that it
    // stays right of the icon.
    switch (this.layout) {
      case 2:
      case 5:
      case 8:
        this.iconX = box.x + spareheight / 2 + padding;
        this.textX = this.iconX + iconWidth + iconTextGap;
        break;
      case 3:
      case 6:
      case 9:
        this.iconX = box.x + spareheight + padding;
        this.textX = this.iconX + iconWidth + iconTextGap;
        break;
    }
  }

  protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
    Color background = RenderUtil.getColorPropertyByName(
        dsField, "Background");
    Color fontColor = RenderUtil.getColorPropertyByName(dsField,
        "Foreground");
    Color patternColor = RenderUtil.getColorPropertyByName(dsField,
        "PatternColor");
    int patternStyle = RenderUtil.getIntPropertyByName(dsField,
        "PatternStyle");
    boolean wrap = RenderUtil.getBooleanPropertyByName(dsField,
        "WordWrap");
    boolean underline = RenderUtil.getBooleanPropertyByName(dsField,
        "Underline");
    boolean strikeyout = RenderUtil.getBooleanPropertyByName(dsField,
        "StrikeOut");
    // A field with no Background paints on white.
    if (background == null) {
      background = Color.white;
    }

    // The toolkit takes pixels, so the stored unit positions are converted at the field's
    // resolution.
    int iconX = Unit.convertUnitToPixel(this.iconX, resolution);
    int iconY = Unit.convertUnitToPixel(this.iconY, resolution);
    int textX = Unit.convertUnitToPixel(this.textX, resolution);
    int textY = Unit.convertUnitToPixel(this.textY, resolution);

    // The icon and the caption text are both drawn.
    RenderGraphicsToolkit.paintCheckbox(g, this.text, this.font, x, y, width,
        height, iconX, iconY, textX, textY, this.disabled,
        background, fontColor, wrap, underline, strikeyout, this.checked, patternColor, patternStyle);
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public int getIconHeight() {
    return iconHeight;
  }

  public void setIconHeight(int iconHeight) {
    this.iconHeight = iconHeight;
  }

  public int getIconTextGap() {
    return iconTextGap;
  }

  public void setIconTextGap(int iconTextGap) {
    this.iconTextGap = iconTextGap;
  }

  public int getIconWidth() {
    return iconWidth;
  }

  public void setIconWidth(int iconWidth) {
    this.iconWidth = iconWidth;
  }

  public int getIconX() {
    return iconX;
  }

  public void setIconX(int iconX) {
    this.iconX = iconX;
  }

  public int getIconY() {
    return iconY;
  }

  public void setIconY(int iconY) {
    this.iconY = iconY;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public int getTextHeight() {
    return textHeight;
  }

  public void setTextHeight(int textHeight) {
    this.textHeight = textHeight;
  }

  public int getTextWidth() {
    return textWidth;
  }

  public void setTextWidth(int textWidth) {
    this.textWidth = textWidth;
  }

  public int getTextX() {
    return textX;
  }

  public void setTextX(int textX) {
    this.textX = textX;
  }

  public int getTextY() {
    return textY;
  }

  public void setTextY(int textY) {
    this.textY = textY;
  }

  /**
   * Read from the field on each call.
   */
  public String getAlt() {
    return RenderUtil.getStringPropertyByName(dsField, "Alt");
  }
}
