/*
 * Works out where a report field's content sits inside the field's box and paints it, either onto
 * a caller's Graphics or into an offscreen image. locate() starts from the field's size, removes
 * padding, border gaps and shadow, aligns the render by its layout code, and for a non-zero angle
 * enlarges the field and records a pixel offset. paint() converts the unit geometry to pixels,
 * adds that rotation offset and passes the rectangle to the subclass's paintConcreteRender.
 * paintFieldBorder and paintFieldBackground read colours and line styles straight from the field's
 * properties. setField and the style, padding, text and rotation setters must be called before
 * locate(), and locate() before any paint call, since painting reads what locate() computed.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.log.JRLogger;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * abstract super class for all render
 */

public abstract class Render {
  /**
   * Render position and size in report units; paint converts them to pixels at the resolution
   * field.
   */
  protected int x, y, width, height;
  protected boolean isCutOff = true;
  protected boolean isAutoFit;

  /**
   * A non-zero angle makes locate() set isRotation and call rotation().
   */
  private double rotationAngle;
  /**
   * The before-rotation values and rotationX/rotationY are only stored and returned by this class.
   */
  private int beforeRotationX, beforeRotationY;
  private int beforeRotationWidth, beforeRotationHeight;
  private int rotationOffsetX, rotationOffsetY;
  private int rotationX, rotationY;

  /**
   * Source of the field size and display properties; set through setField before locate or any
   * paint call, and cleared by clearCacheRender.
   */
  protected DSField dsField;
  /**
   * dsFieldWidth and dsFieldHeight mirror the field size; autoFit and rotation update them and
   * write them back to the field.
   */
  protected int dsFieldX, dsFieldY, dsFieldWidth, dsFieldHeight;
  /**
   * Per-side border thickness computed in calculatePadding and added back in
   * afterAutoFitResetFieldSize; a side's gap is assigned only when its style is non-zero.
   */
  protected int lGap = 0, rGap = 0, tGap = 0, bGap = 0;
  /**
   * Border line style codes: 0 means no line on that side, and 5 takes three times borderWidth.
   */
  protected int topStyle, bottomStyle, leftStyle, rightStyle;
  protected int borderWidth;

  /**
   * for caculate the actual dimension of displayed string
   */
  protected int leftPadding;
  protected int rightPadding;
  protected int topPadding;
  protected int bottomPadding;

  /**
   * the shadow of the field
   */
  protected int shadowWidth;
  protected boolean isShadow;

  /**
   * some information for layout
   */
  protected String text;
  protected Font font;
  /**
   * Dots per inch used for every unit-to-pixel conversion of the render's own geometry.
   */
  protected int resolution = 96;
  /**
   * Alignment code interpreted by calculateCoordinate.
   */
  protected int layout;
  protected boolean isRotation = false;
  //when set, paint offsets the render by its own x and y
  private boolean paintCalledByField = false;
  protected boolean isWordwrap = false;

  protected ImageObserver imageObserver = null;
  protected ImageEngine imageEngine;

  protected int fromEncoding = -1, toEncoding = -1;

  //type of render
  protected int type = -1;

  //whether the left border of field should be painted if we clip it partially
  private boolean drawLeftBorder = true;

  protected boolean allowTypeIn = false;

  public static final JRLogger logger = JRLogger.
                                        getLogger(Render.class);

  public void setImageObserver(ImageObserver imageObserver) {
    this.imageObserver = imageObserver;

  }

  /**
   * Runs the layout in a fixed order: the padded box first, then alignment inside it, then
   * rotation, which needs the field size that the earlier steps leave in place.
   */
  public void locate() {
    Box box = new Box();
    calculatePadding(box);//calculate the padding of the field
    x = box.x;
    y = box.y;
    width = box.width;
    height = box.height;
    calculateCoordinate(box);//caculate the coordinate of renders

    // Any angle other than exactly 0 counts as rotated; setting the angle back to 0 and calling
    // locate() again clears the flag.
    this.isRotation = (rotationAngle == 0) ? false : true;
    if (isRotation) {
      rotation();
    }
  }

  /**
   * Example: a field 100 wide with left and right padding 2 and 3, left style 5, right style 1,
   * borderWidth 1 and a shadow of 4 gives box.x = 2 + 3 = 5 and box.width = 100 - 5 - 3 - 1 - 4 =
   * 87. Paragraph fields keep the full field box.
   */
  protected void calculatePadding(Box box) {
    box.x = 0;
    box.y = 0;

    box.width = dsFieldWidth = dsField.getWidth();
    box.height = dsFieldHeight = dsField.getHeight();

    if (dsField.isParagraphField()) {
      return;
    }
    // Apart from crosstab fields, padding and borders only shrink the render
    // when the field's position property is absent or 2.
    if(!(dsField instanceof DSCTField)) {
      Propertiable posProp = dsField.getPropertyByName("position");
      // The property value is cast to Number, so it must hold a numeric object; any value other
      // than 2 leaves the box at the full field size.
      if(posProp != null && ((Number)posProp.getObject()).intValue()!=2) {
        return ;
      }
    }

    box.x += leftPadding;
    box.width -= leftPadding + rightPadding;

    box.y += topPadding;
    box.height -= topPadding + bottomPadding;

    // border style 5 takes three times the border width
    if (this.leftStyle != 0) {
      lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
      box.x += lGap;
      box.width -= lGap;
    }

    if (this.topStyle != 0) {
      tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
     box.y += tGap;
      box.height -= tGap;
    }

    if (this.rightStyle != 0) {
      rGap = (rightStyle == 5 ? 3 : 1) * borderWidth;
      box.width -= rGap;
    }

    if (this.bottomStyle != 0) {
      bGap = (bottomStyle == 5 ? 3 : 1) * borderWidth;
      box.height -= bGap;
    }

    // The shadow is removed only from width and height, not from x or y, so it reduces space on
    // the right and bottom.
    box.width -= isShadow ? shadowWidth : 0;
    box.height -= isShadow ? shadowWidth : 0;

  }

  /**
   * Replaces the box size with the measured text size, then grows the field to hold that text plus
   * its borders and shadow.
   */
  protected void autoFit(Box box) {
    calculateAutoSize();
    box.width = width;
    box.height = height;
    afterAutoFitResetFieldSize(box.width, box.height);
  }

  /**
   * Adds back the gap of each side whose style is non-zero, plus the shadow. Padding is not added
   * back, so the new field size equals content plus borders plus shadow.
   */
  protected void afterAutoFitResetFieldSize(int w, int h) {
    if (this.leftStyle != 0) {
      w += lGap;
    }
    if (this.topStyle != 0) {
      h += tGap;
    }
    if (this.rightStyle != 0) {
      w += rGap;
    }
    if (this.bottomStyle != 0) {
      h += bGap;
    }
    w += isShadow ? shadowWidth : 0;
    h += isShadow ? shadowWidth : 0;

    dsFieldWidth = w;
    dsFieldHeight = h;

    dsField.setWidth(dsFieldWidth);
    dsField.setHeight(dsFieldHeight);
  }

  /**
   * Takes the text bounds in pixels, adds 16 horizontally and 8 vertically, then converts to
   * units; for example, text 84 by 12 pixels becomes 100 by 20 pixels before conversion.
   */
  protected void calculateAutoSize() {
    Rectangle2D r = RenderGraphicsToolkit.getBounds(text, font);
    //extra pixels are added around the measured text
    width = (int)Unit.convertPixelToUnit(r.getWidth() + 16, resolution);
    height = (int)Unit.convertPixelToUnit(r.getHeight() + 8, resolution);
  }

  /**
   * Vertical: codes 4, 5, 6 and 11 centre, 7, 8, 9 and 12 align to the bottom, and any other code
   * keeps the top. Horizontal: 3, 6 and 9 align right, 2, 5 and 8 centre, and any other code keeps
   * the left. With width and height just copied from the box, the offsets are zero; they only
   * matter when the render size differs from the box.
   */
  protected void calculateCoordinate(Box box) {
    x = box.x;
    y = box.y;

    // vertical alignment
    switch (layout) {

      case 4:
      case 5:
      case 6:
      case 11:
        // Example: box.y 5, box.height 40 and height 20 give y = 5 + 10 = 15; when the content is
        // taller than the box the offset goes negative and the cast truncates toward zero.
        y = box.y + (int) (((double) (box.height - height)) / 2);
        break;

      case 7:
      case 8:
      case 9:
      case 12:
        y = box.y + (box.height - height);
        break;
      default:

    }

    // horizontal alignment
    switch (layout) {
      case 3:
      case 6:
      case 9:
        x = box.x + (box.width - width);
        break;
      case 2:
      case 5:
      case 8:
        x = box.x + (int) (((double) (box.width - width)) / 2);
        break;
      default:
    }
  }

  /**
   * For Rotation.
   */
  protected void rotation() {

    // Reads the field size that is current at this point, which already includes any autoFit
    // change.
    int tempX = dsField.getX();
    int tempY = dsField.getY();
    int tempWidth = dsField.getWidth();
    int tempHeight = dsField.getHeight();

    // Calculate offset amd adjust Field's width and height.
    Rectangle r = RenderGraphicsToolkit.fieldRotation(rotationAngle,
        tempX  + tempWidth / 2,
        tempY + tempHeight / 2, tempWidth, tempHeight);

    // The field is resized to the rectangle returned by fieldRotation, around the field's centre,
    // so later border and background painting covers the rotated extent.
    dsFieldWidth = r.width;
    dsFieldHeight = r.height;

    dsField.setWidth(dsFieldWidth);
    dsField.setHeight(dsFieldHeight);

    // Calculate Render's offset
    rotationOffsetX = Unit.convertUnitToPixel( (dsFieldWidth - tempWidth) / 2,
        resolution);
    rotationOffsetY = Unit.convertUnitToPixel( (dsFieldHeight - tempHeight) / 2,
        resolution);
  }

  /**
   * Draws at the origin unless paintCalledByField is set, in which case the render's own x and y
   * become the pixel origin; the rotation offset is added on top.
   */
  public void paint(Graphics g) {

    int pX = 0;
    int pY = 0;
    int pW = Unit.convertUnitToPixel(width, resolution);
    int pH = Unit.convertUnitToPixel(height, resolution);
    if (paintCalledByField) {
      pX = Unit.convertUnitToPixel(x, resolution);
      pY = Unit.convertUnitToPixel(y, resolution);
    }

    if (isRotation) {
      pX += rotationOffsetX;
      pY += rotationOffsetY;
    }

    // A fresh ImageEngine is created for each paint before the subclass draws.
    imageEngine = new ImageEngine();
    paintConcreteRender(g, pX, pY, pW, pH);

  }

  /**
   * Draws the field frame, shifted by the rotation offset when rotated. An auto-expanded rectangle
   * replaces only the width, not the height.
   */
  public void paintFieldBorder(Graphics g) {
    Rectangle rec = null;
    Color backgroundColor = null;

    // Uses the field's own resolution here, not the render's resolution field.
    int resolution = dsField.getResolution();

    if (isRotation) {
      rec = new Rectangle(rotationOffsetX, rotationOffsetY,
                          Unit.convertUnitToPixel(dsField.getWidth(),
          resolution),
                          Unit.convertUnitToPixel(dsField.getHeight(),
          resolution));
    }
    else {
      rec = new Rectangle(0, 0,
                          Unit.convertUnitToPixel(dsField.getWidth(),
          resolution),
                          Unit.convertUnitToPixel(dsField.getHeight(),
          resolution));
    }

    Rectangle expandedRec = dsField.getAutoExpandedRec();
    if(expandedRec != null) rec.width = expandedRec.width;

    backgroundColor = RenderUtil.getColorPropertyByName(dsField, "Background");

    Color borderColor = RenderUtil.getColorPropertyByName(dsField, "BorderColor");
    Color shadowColor = RenderUtil.getColorPropertyByName(dsField, "ShadowColor");

    int borderStyle = RenderUtil.getIntPropertyByName(dsField, "LeftLine");
    int vStyle      = RenderUtil.getIntPropertyByName(dsField, "RightLine");
    int hStyle      = RenderUtil.getIntPropertyByName(dsField, "TopLine");
    int hStyle2     = RenderUtil.getIntPropertyByName(dsField, "BottomLine");
    int bWidth      = RenderUtil.getIntPropertyByName(dsField, "BorderWidth");
    // Shadow width comes from RenderCreator.DEFAULT_SHADOW_WIDTH, not from the shadowWidth field.
    int shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
    boolean isShadow =  RenderUtil.getBooleanPropertyByName(dsField, "Shadow");

    // The left border is skipped when drawLeftBorder is false, i.e. the field is partially clipped off.
    if(!drawLeftBorder)
        borderStyle = 0;

      RenderGraphicsToolkit.drawBorder( g,rec,(backgroundColor == null)?
          null:backgroundColor,
          borderColor,Unit.convertUnitToPixel(bWidth, resolution),
          hStyle,hStyle2,borderStyle,vStyle,isShadow,shadowColor,shadowWidth);

    // Clears the field's cache record once the border is drawn.
    dsField.clearCacheRecord();
  }

  /**
   * Fills the field rectangle with the Background colour and then draws the pattern over the whole
   * rectangle. The pattern is drawn whether or not a background colour exists.
   */
  public void paintFieldBackground(Graphics g) {
      Rectangle rec = null;
      Color backgroundColor = null;
      if (isRotation) {
        rec = new Rectangle(rotationOffsetX, rotationOffsetY,
                            Unit.convertUnitToPixel(dsField.getWidth(),
            resolution),
                            Unit.convertUnitToPixel(dsField.getHeight(),
            resolution));
      }
      else {
        rec = new Rectangle(0, 0,
                            Unit.convertUnitToPixel(dsField.getWidth(),
            resolution),
                            Unit.convertUnitToPixel(dsField.getHeight(),
            resolution));
      }
  		Rectangle expandedRec = dsField.getAutoExpandedRec();
  		if(expandedRec != null) rec.width = expandedRec.width;
  		backgroundColor = RenderUtil.getColorPropertyByName(dsField, "Background");

      {
          if (backgroundColor != null) {
          	g.setColor(backgroundColor);
          	//Here subtract the shadowWidth, in order to make the parent rect painted
            //doesn't be covered by child rect.
          	int sw = Unit.convertUnitToPixel(shadowWidth, resolution);
              g.fillRect(rec.x, rec.y, rec.width-sw, rec.height-sw);
          }
          Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
          int patternStyle   = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");

          RenderGraphicsToolkit.drawPattern(g, rec, patternColor,patternStyle);
      }

  }

  protected abstract void paintConcreteRender(Graphics g, int x, int y,
                                              int w, int h);

  /**
   * Renders into a new image. paintCalledByField is reset first, so content is drawn at the image
   * origin, and it stays false afterwards. Returns null with a logged error when either dimension
   * is zero.
   */
  public ImageResource getImageResource() {
    paintCalledByField = false;
    if (width == 0 || height == 0) {
      logger.error("BufferedImage can not be generated for its size " +
                   "is zero.");
      return null;
    }
    BufferedImage biTmp = null;
    Graphics g2d = null;

    boolean isTransparent = false;
    // With no Background colour the image gets an alpha channel so unpainted pixels stay
    // transparent; otherwise, or when no field is set, an opaque RGB image is used.
    if (dsField != null) {
      Color backgroundColor = RenderUtil.getColorPropertyByName(dsField, "Background");
      if (backgroundColor == null) {
        isTransparent = true;
      }
    }
    else {
      Color transparent = Color.white;
    }
    if (isTransparent) {
      biTmp = new BufferedImage(Unit.convertUnitToPixel(width, resolution),
                                Unit.convertUnitToPixel(height, resolution),
                                BufferedImage.TYPE_INT_ARGB);
    }
    else {
      biTmp = new BufferedImage(Unit.convertUnitToPixel(width, resolution),
                                Unit.convertUnitToPixel(height, resolution),
                                BufferedImage.TYPE_INT_RGB);
    }
    g2d = biTmp.createGraphics();
    this.paint(g2d);
    return (new ImageResource(biTmp, -100));

  }

  /**
   * class Box, containing the h,w,x,y of field
   */
  class Box {
    /**
     * Scratch rectangle in report units, filled by calculatePadding and read by
     * calculateCoordinate.
     */
    int x, y, width, height;
    Box() {
      width = height = x = y = 0;
    }
  }

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public DSField getParent() {
    return this.dsField;
  }

  public int getBeforeRotaionHeight() {
    return this.beforeRotationHeight;
  }

  public void setBeforeRotaionHeight(int h) {
    beforeRotationHeight = h;
  }

  public int getBeforeRotationWidth() {
    return this.beforeRotationWidth;
  }

  public void setBeforeRotationWidth(int w) {
    beforeRotationWidth = w;
  }

  public int getBeforeRotationX() {
    return this.beforeRotationX;
  }

  public void setBeforeRotationX(int r) {
    beforeRotationX = r;
  }

  public int getBeforeRotationY() {
    return this.beforeRotationY;
  }

  public void setBeforeRotationY(int r) {
    beforeRotationY = r;
  }

  public void setBorderWidth(int bw) {
     borderWidth = bw;
  }

  public void setBottomStyle(int bs) {
    bottomStyle = bs;
  }

  public java.awt.Font getFont() {
    return this.font;
  }

  public void setFont(java.awt.Font f) {
    font = f;
  }

  public boolean isAutoFit() {
    return this.isAutoFit;
  }

  public void setAutoFit(boolean isAutoFit) {
    this.isAutoFit = isAutoFit;
  }

  public boolean isPaintCalledByField() {
    return this.paintCalledByField;
  }

  public void setPaintCalledByField(boolean paintCalledByField) {
    this.paintCalledByField = paintCalledByField;
  }

  public boolean isShadow() {
    return this.isShadow;
  }

  public void setShadow(boolean s) {
    isShadow = s;
  }

  public boolean isWordwrap() {
   return this.isWordwrap;
  }

  public void setWordwrap(boolean w) {
    isWordwrap = w;
  }

  public void setLayout(int l) {
    layout = l;
  }

  public void setLeftStyle(int ls) {
    leftStyle = ls;
  }

  public void setRightStyle(int rs) {
    rightStyle = rs;
  }

  public double getRotation() {
    return this.rotationAngle;
  }

  public void setRotation(double r) {
    rotationAngle = r;
  }

  public int getShadowWidth() {
    return this.shadowWidth;
  }

  public void setShadowWidth(int sw) {
    shadowWidth = sw;
  }

  public String getText() {
    return this.text;
  }

  public void setText(String t) {
    text = t;
  }

  public void setTopStyle(int ts) {
    topStyle = ts;
  }

  public int getRotationOffsetX() {
    return this.rotationOffsetX;
  }

  public void setRotationOffsetX(int x) {
    rotationOffsetX = x;
  }

  public int getRotationOffsetY() {
    return this.rotationOffsetY;
  }

  public int getRotationX() {
     return this.rotationX;
   }

   public void setRotationX(int x) {
     this.rotationX = x;
   }
  public int getRotationY() {
     return this.rotationY;
   }

   public void setRotationY(int y) {
     this.rotationY = y;
   }

  public void setRotationOffsetY(int y) {
    rotationOffsetY = y;
  }

  public boolean isRotation() {
    return this.isRotation;
  }

  public void setRotation(boolean r) {
    isRotation = r;
  }

  /**
   * The base implementation supplies no alternate text.
   */
  public String getAlt() {
    return null;
  }

  public void setResolution(int value) {
    this.resolution = value;
  }

  public int getBottomPadding() {
     return this.bottomPadding;
  }

  public void setBottomPadding(int bp) {
   bottomPadding = bp;
  }

  public int getLeftPadding() {
    return this.leftPadding;
  }

  public void setLeftPadding(int lp) {
    leftPadding = lp;
  }

  public int getRightPadding() {
    return this.rightPadding;
  }

  public void setRightPadding(int rp) {
    rightPadding = rp;
  }

  public int getTopPadding() {
    return this.topPadding;
  }

  public void setTopPadding(int tp) {
    topPadding = tp;
  }

  /**
   * The base implementation answers false.
   */
  public boolean canBeCatch() {
    return false;
  }

  public void updateRender(DSField field) {

  }

  public void setField( DSField field )
  {
    dsField = field;
  }

  /**
   * Drops the field, observer and engine references; methods that read dsField need setField again
   * afterwards.
   */
  public void clearCacheRender() {
    dsField = null;
    imageObserver = null;
    imageEngine = null;
  }

  /**
   * Size estimate: a fixed base plus the UTF length of the text when text is present.
   */
  public int memoryLength() {
    int length = 0;
    length += 136;
    length += 4;
    if (this.text!=null) {
      length += JRObjectResult.UTFLength(this.text);
    }
    return length;
  }

  public boolean isCutOff() {
    return isCutOff;
  }

  public String getFieldRealString( DSField f)
  {
    String text = f.toString();
    String realText = null;
    if(f.getEndLine()<1) return text;
    int [][] lineBreakPos = f.getLineBreakPos();
    int startLine = f.getStartLine();
    int endLine = f.getEndLine();
    if(lineBreakPos ==null || startLine==-1 || endLine<startLine) return text;
    // Positions index the adjusted string, so slicing happens after Painter.adjustString.
    text = Painter.adjustString(text);
    int start = lineBreakPos[startLine][0];
    int end = 0;
    try{
      realText = text.substring(start,
                               lineBreakPos[endLine][0] +
                               lineBreakPos[endLine][1]);
    } catch(JRInterruptedException e) {
       if(JRLog.isError(2))
         JRLog.error(2,"get JRInterruptedException ",e);
       throw e;
    } catch(Exception e) {
      if(lineBreakPos.length>endLine+1)
        realText = text.substring(start,
                                 lineBreakPos[endLine + 1][0]);
      else
          realText = text.substring(start);
    }

    return realText;

  }

    /**
     * The base implementation returns null; the clipping and overflow methods below likewise do
     * nothing or return 0.
     */
    public Rectangle getBox()
    {
        return null;
    }

    public void clipString()
    {
	}

    public int getRightOverflow()
    {
		return 0;
	}

    public int getLeftOverflow()
    {
		return 0;
	}

  /**
   * @return Returns the drawLeftBorder.
   */
  public boolean isDrawLeftBorder() {
    return drawLeftBorder;
  }
  /**
   * @param drawLeftBorder The drawLeftBorder to set.
   */
  public void setDrawLeftBorder(boolean drawLeftBorder) {
    this.drawLeftBorder = drawLeftBorder;
  }

    public boolean isAllowTypeIn() {
        return this.allowTypeIn;
    }

    public void setAllowTypeIn(boolean allowTypeIn) {
        this.allowTypeIn = allowTypeIn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

	/**
	 * Returns an empty string when the field has no rTitle property, and otherwise the property's
	 * toString().
	 */
	public String getTooltip()
	{
		if( dsField.getPropertyByName("rTitle") == null )
			return "";
		
		return RenderUtil.getPropertyByName( dsField, "rTitle").toString();
	}
}
