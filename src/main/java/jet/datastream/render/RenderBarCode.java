/*
 * Lays out and paints a linear barcode for a report field, then can paint it again into an
 * offscreen image. locate() fills a Box with the padded area, sets the barcode's unit and has it
 * calculate its width, then calculateCoordinate turns the barcode's preferred pixel size into
 * units, clips it to the box and picks both the render position and the barcode's centre point
 * from the layout code. When orientation is not a multiple of 180, a rotated bounding size
 * replaces the plain one, so setOrientation must be called before locate to take effect. Painting
 * translates the graphics to the barcode centre and hands drawing to the barcode object. The
 * background falls back to the nearest ancestor's Background or to white, and the result is cached
 * in a field.
 */
package jet.datastream.render;

import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.util.JRInterruptedException;

public class RenderBarCode extends Render {
  /**
   * Centre of the barcode in units, measured from the box origin rather than the page; the painter
   * translates to this point before the barcode draws itself.
   */
  private BarcodeConstraints barcode;
  private int barcodeX = 0;
  private int barcodeY = 0;
  /**
   * Size before clipping to the box; the default centre is taken from it when the layout matches
   * no case.
   */
  private int naturalWidth = 0;
  private int naturalHeight = 0;
  /**
   * Background found by walking up the parents; null until resolveBackground runs, and then reused
   * on every later paint.
   */
  private Color background = null;
  private int orientation = 0;
  /**
   * Set only when orientation is not a multiple of 180; getImage uses it to size the background
   * fill.
   */
  private int[] rotatedDims;

  public RenderBarCode(DSField dsField) {
    this.dsField = dsField;
    this.barcode = new BarcodeConstraints();
    this.resolution = dsField.getResolution();
  }

  public void locate() {
    Render.Box box = new Render.Box();
    super.calculatePadding(box);
    // The barcode needs its unit set and its width calculated before calculateCoordinate reads its
    // preferred size.
    initBarcode();
    calculateCoordinate(box);
    if(isRotation) {
      rotation();
    }
  }

  protected void calculateCoordinate(Render.Box box) {
    Dimension barcodeDimension = barcode.getPreferredSize();
    // Example: with orientation 90, cos is about 0 and sin is 1, so a 100 by 20 barcode becomes 20
    // wide and 100 tall.
    if (orientation % 180 != 0) {
      int[] dims = rotatedSize(Unit.convertPixelToUnit(barcodeDimension.width, resolution),
                               Unit.convertPixelToUnit(barcodeDimension.height, resolution),
                               orientation);
      rotatedDims = dims;
      width = naturalWidth = dims[0];
      height = naturalHeight = dims[1];
    } else {
      width = naturalWidth = Unit.convertPixelToUnit(barcodeDimension.width, resolution);
      height = naturalHeight = Unit.convertPixelToUnit(barcodeDimension.height, resolution);
    }

    // Auto-fit may change width and height from the box before they are clipped to it below.
    if (isAutoFit) {
      super.autoFit(box);
    }

    x = box.x;
    y = box.y;

    width = (width < box.width)? width : box.width;
    height = (height < box.height)? height : box.height;

    // These defaults apply only when the layout is none of 1 to 12.
    barcodeX = naturalWidth / 2;    //align at center by default
    barcodeY = naturalHeight / 2;

    // Vertical placement: layouts 1 to 3 and 10 are at the top, 4 to 6 and 11 in the middle, and 7
    // to 9 and 12 at the bottom. Example: a box 100 high with a barcode 40 high in layout 5 gives
    // offset 60, y = box.y + 30 and barcodeY 50.
    switch (layout) {
      case 1:
      case 2:
      case 3:
      case 10:
        y = box.y;
        barcodeY = height / 2;
        break;
      case 4:
      case 5:
      case 6:
      case 11:
        int offset = (box.height - height < 0)? 0 : (box.height - height);
        y = box.y + offset / 2;
        barcodeY = box.height / 2;
        break;
      case 7:
      case 8:
      case 9:
      case 12:
        offset = (box.height - height < 0)? 0 : (box.height - height);
        y = box.y + offset;
        // Centre of a bottom-aligned barcode: a box 100 high and a barcode 40 high give 80.
        barcodeY = box.height - height / 2;
        break;
    }

    // Horizontal placement: layouts 1, 4 and 7 are left, 2, 5 and 8 centred, and 3, 6 and 9 right.
    // Layouts 10 to 12 keep x at box.x and barcodeX at half the natural width.
    switch (layout) {
      case 1:
      case 4:
      case 7:
        x = box.x;
        barcodeX = width / 2;
        break;
      case 2:
      case 5:
      case 8:
        x = box.x + (box.width - width) / 2;
        barcodeX = box.width / 2;
        break;
      case 3:
      case 6:
      case 9:
        x = box.x + (box.width - width);
        barcodeX = box.width - width / 2;
        break;
    }
  }

  /**
   * Projects width and height onto the axes with the cosine and sine of the angle in degrees, then
   * takes the absolute values truncated to int.
   */
  private int[] rotatedSize(int w, int h, int angle) {
    int[] dims = new int[2];
    double radian = (angle * Math.PI) / 180.;
    dims[0] = (int)Math.abs(Math.cos(radian) * w + Math.sin(radian) * h);
    dims[1] = (int)Math.abs(Math.sin(radian) * w + Math.cos(radian) * h);
    return dims;
  }

  /**
   * The size comes from the barcode's preferred size in calculateCoordinate instead.
   */
  protected void calculateAutoSize() {
    // ignored
  }

  private void initBarcode() {
   barcode.setUnit(resolution + 4.0F);
    try {
      barcode.calculateWidth();
    } catch (JRInterruptedException jrie) {
      if (JRLog.isError(2)) {
        JRLog.error(2, "get JRInterruptedException ", jrie);
      }
      // An interruption is logged at level 2 and rethrown so that cancellation reaches the caller.
      // Any other failure is swallowed, and the barcode keeps whatever state it had.
      throw jrie;
    } catch (Exception e) {
      //ignore
    }
  }

  protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
    getParent().setRender(null);
    getParent().getRender();
    this.barcode.setIsExportToPDF(true);
    g.setColor(RenderUtil.getColorPropertyByName(this.dsField, "Foreground"));
    this.barcode.setForeground(RenderUtil.getColorPropertyByName(this.dsField, "Foreground"));
    Color back = RenderUtil.getColorPropertyByName(this.dsField, "Background");
    // The field's own Background is used only while no ancestor colour has been cached. Once
    // cached, the colour below takes precedence on every later paint.
    if (back == null && this.background == null) {
      resolveBackground(dsField);
      back = background;
    }
    if (this.background != null) {
      back = background;
    }
    this.barcode.setBackground(back);

    Color patternColor = RenderUtil.getColorPropertyByName(this.dsField, "PatternColor");
    int patternStyle = RenderUtil.getIntPropertyByName(this.dsField, "PatternStyle");
    // The pattern covers the whole render from its own origin, before the barcode draws on top.
    RenderGraphicsToolkit.drawPattern(g, new Rectangle(0, 0, this.width, this.height),
                                            patternColor, patternStyle);

    // Translations are undone after painting so that later drawing on the same Graphics is not
    // offset. The field branch converts at the field's resolution, and the other branch uses the
    // one-argument conversion.
    if (super.isPaintCalledByField()) { //translate to the barcode position
      g.translate(Unit.convertUnitToPixel(this.barcodeX, resolution),
                  Unit.convertUnitToPixel(this.barcodeY, resolution));
      this.barcode.paint(g);
      g.translate(-Unit.convertUnitToPixel(this.barcodeX, resolution),
                  -Unit.convertUnitToPixel(this.barcodeY, resolution));
    } else {  //translate to the center of this render
      g.translate(Unit.convertUnitToPixel(this.width / 2),
                  Unit.convertUnitToPixel(this.height / 2));
      this.barcode.paint(g);
      g.translate(Unit.convertUnitToPixel(-this.width / 2),
                  Unit.convertUnitToPixel(-this.height / 2));
    }
  }

  public Image getImage() {
    // A zero width or height yields no image, only an error log.
    if (this.width != 0 && this.height != 0) {
      BufferedImage bufferedImage = new BufferedImage(Unit.convertUnitToPixel(this.width, resolution),
                                                      Unit.convertUnitToPixel(this.height, resolution),
                                                      BufferedImage.TYPE_INT_RGB);
      Graphics g = bufferedImage.createGraphics();
      Color bg = RenderUtil.getColorPropertyByName(this.dsField, "Background");
      if (bg == null && this.background == null) {
        resolveBackground(dsField);
        bg = background;
      }
      if (this.background != null) {
        bg = background;
      }
      g.setColor(bg);
      // A rotated barcode fills its rotated bounding size, and an unrotated one fills the clipped
      // render size. The inherited paint then draws onto the image's graphics.
      if (this.rotatedDims == null) {
        g.fillRect(0, 0, Unit.convertUnitToPixel(this.width, resolution),
                   Unit.convertUnitToPixel(this.height, resolution));
      } else {
        g.fillRect(0, 0, Unit.convertUnitToPixel(this.rotatedDims[0], resolution),
                   Unit.convertUnitToPixel(this.rotatedDims[1], resolution));
      }
      paint(g);
      return bufferedImage;
    } else {
      logger.error("BufferedImage can not be generated for its size is zero.");
      return null;
    }
  }

  public BarcodeConstraints getBarCode() {
    return this.barcode;
  }

  public int getBarcodeX() {
    return this.barcodeX;
  }

  /**
   * Overrides the centre that calculateCoordinate computed, until the next locate.
   */
  public void setBarcodeX(int x) {
    this.barcodeX = x;
  }

  public int getBarcodeY() {
    return this.barcodeY;
  }

  public void setBarcodeY(int y) {
    this.barcodeY = y;
  }

  /**
   * resolve the background
   */
  private void resolveBackground(JRObjectResult or) {
    // Recurses up the parents: the first parent that is a JRObjectResult with a non-null
    // Background wins. If a parent is missing or is not a JRObjectResult, white is used. Because
    // the result is cached, later calls return at once.
    if (this.background == null) {
      if (or.getParent() != null && or.getParent() instanceof JRObjectResult) {
        JRObjectResult oj=(JRObjectResult)or.getParent();
        Color bg = RenderUtil.getColorPropertyByName(oj, "Background");
        if (bg != null) {
          this.background = bg;
          return;
        } else {
          resolveBackground(oj);
        }
      } else {
        this.background = Color.WHITE;
        return;
      }
    }
  }

  /**
   * Angle in degrees; it is read only by the next calculateCoordinate.
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
}
