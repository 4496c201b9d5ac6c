package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartGradientLabelProperty;
import chart.properties.ChartLegendProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * <p>Title: ChartGradientLabel</p>
 *
 * <p>Description: ChartGradientLabel paints a gradient icon together with a
 * start label, an end label and an optional title label. When the label
 * position is 0 (BOTTOM), the start label and end label are shown below the
 * gradient icon.</p>
 *
 */

public class ChartGradientLabel
    extends ChartComponent {
  //bottom label and top label are displayed on the bottom
  public static final int BOTTOM = 0;

  String startLabel, endLabel;
  float iconW, iconH;
  float iconX, iconY;
  int labelPos;
  boolean wrap;
  String label;
  double startValue, endValue;
  Object startValueObj, endValueObj;
  //locations of labels
  float startLblX, startLblY, endLblX, endLblY, labelX, labelY;

  ChartTextStyle labelSty, titleSty;

  boolean isInit = false; //is initialized ?

  ChartLegendProperties properties;
  ChartGradientLabelProperty labelProp;
  boolean wrapText = false;

  /**
   * constructor
   */
  public ChartGradientLabel(ChartLegendProperties properties,
                            ChartGradientLabelProperty labelProp) {
    this.properties = properties;
    this.labelProp = labelProp;
  }

  /**
   * implementation of method in ChartObject
   * @param x x coordinate of given point
   * @param y y coordinate of given point
   * @return ChartObject
   */
  public ChartObject getChartObject(int x, int y) {
    return this;
  }

  /**
   * initialize
   */
  public void init() {
    //no background is painted
    background = null;

    //get label style
    gap = properties.getLabelVSpacing();
    // Rotation is forced to 0 on the clone, not on the style held by labelProp.
    labelSty = (ChartTextStyle) labelProp.getLabelStyle().clone();
    labelSty.setRotation(0.0);

    //get title label style
    titleSty = (ChartTextStyle) labelProp.getTitleStyle().clone();
    titleSty.setRotation(0.0);

    //get width/height of icon
    iconW = labelProp.getIconWidth();
    iconH = labelProp.getIconHeight();

    //get start color/end color
    startColor = labelProp.getStartColor();
    // Overwrites the value read above, so a null start color becomes white here. noStartColor
    // below still records that labelProp had none.
    startColor = labelStartColorOrWhite();
    endColor = labelEndColor();

    zeroClr = labelProp.getZeroUseColor();
    bettwenColors = labelProp.getInnerColors();
    bettwenFracs = labelProp.getInnerFracts();
    if (labelProp.getStartColor() == null) {
      noStartColor = true;
    }
    else {
      noStartColor = false;
    }

    //get start value/end value
    startValueObj = labelProp.getStartValue();
    endValueObj = labelProp.getEndValue();
    startLabel = labelProp.getStartLabel();
    endLabel = labelProp.getEndLabel();

    // Number becomes its double value, Date its milliseconds; null or any other type gives 0.
    if (startValueObj != null && (startValueObj instanceof Number)) {
      startValue = ( (Number) startValueObj).doubleValue();
    }
    else if (startValueObj != null && (startValueObj instanceof Date)) {
      startValue = ( (Date) startValueObj).getTime();
    }
    else {
      startValue = 0;
    }

    // There is no else branch here. A null or non-Number, non-Date end leaves endValue as it was
    // before this call, which is 0 on the first init.
    if (endValueObj != null && (endValueObj instanceof Number)) {
      endValue = ( (Number) endValueObj).doubleValue();
    }
    else if (endValueObj != null && (endValueObj instanceof Date)) {
      endValue = ( (Date) endValueObj).getTime();
    }

    // Keeps the range from going negative: start 10 and end 5 become 10 and 10.
    if (endValue < startValue) {
      endValue = startValue;
    }
    // Fallback order: value format (Numbers only), then legend filter, then toString. With no
    // value object, the numeric text is used, for example "0.0".
    if (startLabel == null) {
      if (startValueObj != null && (startValueObj instanceof Number) &&
          properties.getValueFormat() != null) {
        startLabel = properties.getValueFormat().filter(startValueObj);
      }
      else if (startValueObj != null && properties.getLegendFilter() != null) {
        startLabel = properties.getLegendFilter().filter(startValueObj);
      }
      else if (startValueObj != null) {
        startLabel = startValueObj.toString();
      }
      else {
        startLabel = "" + startValue;
      }
    }
    if (endLabel == null) {
      if (endValueObj != null && (endValueObj instanceof Number) &&
          properties.getValueFormat() != null) {
        endLabel = properties.getValueFormat().filter(endValueObj);
      }
      else if (endValueObj != null && properties.getLegendFilter() != null) {
        endLabel = properties.getLegendFilter().filter(endValueObj);
      }
      else if (endValueObj != null) {
        endLabel = endValueObj.toString();
      }
      else {
        endLabel = "" + endValue;
      }
    }

    //get zero use white
    zeroFillWhite = labelProp.getMapZeroToWhite();
    //get wrap text
    wrap = labelProp.getWrap();
    //get gap between icon and text
    txtVGap = properties.getLabelStyle().getIconTextGap();
    label = labelProp.getLabel();
  }

  private Color labelEndColor() {
    return labelProp.getEndColor();
  }

  private Color labelStartColorOrWhite() {
    if (labelProp.getStartColor() == null) {
      return new Color(255, 255, 255);
    }
    else {
      return labelProp.getStartColor();
    }
  }

  /**
   * locate
   */
  public void locate() {
    // Uses labelSty, titleSty and txtVGap, so init must run first.
    add();
  }

  /*
   * locate labels below the icon
   */
  private void add() {

    // Only BOTTOM is laid out; any other position leaves every location and the size unchanged.
    if (labelPos == BOTTOM) {

      ChartTextStyle labelStyle = (ChartTextStyle) labelSty.clone();
      ChartTextStyle titleStyle = (ChartTextStyle) titleSty.clone();

      labelStyle.getDimension(startLabel);
      labelStyle.getDimension(endLabel);

      float h = txtVGap; //height

      float titleHeight = 0;
      if (label != null && !label.equals("")) {
        Rectangle2D dim = titleStyle.getDimension(label);
        // Title height includes one txtVGap.
        titleHeight = (float) dim.getHeight() + h;
      }

      //Get text dimension
      Rectangle2D endDim = labelStyle.getDimension(endLabel);

      Rectangle2D startDim = labelStyle.getDimension(startLabel);

      titleStyle.getDimension(label);

      float shapeGap = 4;
      float textBlankGap = 4;
      // For example, start and end labels 40 and 50 wide give 90 + 3 * 4 = 102.
      float w1 = (float) (startDim.getWidth() + endDim.getWidth()) +
          textBlankGap * 3;
      float w2 = (float) titleStyle.getDimension(label).getWidth() + 2 + gap;
      float textW = w2 < w1 ? w1 : w2;

      labelX = 1;
      labelY = 1;
      if (titleHeight > 0) {
        // labelY ends up as 1 plus the title text height. For example, a title 20 high with a gap
        // of 3 gives labelY 21 and iconY 24.
        labelY = labelY + titleHeight - h;
        iconY = h + labelY;
      }
      else {
        iconY = labelY;
      }

      iconX = 1;
      startLblX = iconX;
      // When the icon is at least as wide as the labels, the end label is right-aligned 1 pixel
      // inside the icon. Otherwise it ends shapeGap before w1.
      if (iconW + shapeGap >= w1) {
        endLblX = (float) (iconX + iconW - (endDim.getWidth() + 1));
      }
      else {
        endLblX = (float) (w1 - shapeGap - endDim.getWidth());
      }

      // Each label sits one gap below the icon, offset by its own height.
      startLblY = iconY + iconH + h;
      startLblY = (float) (startLblY + startDim.getHeight());
      endLblY = iconY + iconH + h;
      endLblY = (float) (endLblY + endDim.getHeight());

      float totalH = 0;

      //total size: icon, title and the higher of start/end label
      float totalW = 0 + (iconW + shapeGap);
      totalH = (float) (0 + (iconH + shapeGap)
                        + h + titleHeight
                        + (startDim.getHeight() > endDim.getHeight() ?
                           startDim.getHeight() : endDim.getHeight()));

      totalW = totalW < textW ? textW : totalW;

      // A limit of 0 or less, as in the default -1, means no limit.
      if (maxWidth > 0) {
        totalW = totalW > maxWidth ? maxWidth : totalW;
      }
      if (maxHeight > 0) {
        totalH = totalH > maxHeight ? maxHeight : totalH;
      }

      //setting dimension of label shape
      this.setSize( (int) totalW, (int) totalH);

      //if exceed maxWidth , auto word wrap to fit size
      if (wrap && maxWidth > 0) {

        //get dimension of title label
        Rectangle2D dim = titleStyle.getDimension(label);

        //if text exceeds maxWidth, measure the title label word wrapped
        if (textW > maxWidth) {
          ChartTextStyle labelStyle1 = (ChartTextStyle) labelSty.clone();
          double rotation = 0;
          labelStyle1.setRotation(rotation);
          labelStyle1.setWordWrapWidth(maxWidth);
          labelStyle1.setWordWrapper(true);

          // The extra height comes from measuring the title wrapped at maxWidth with the label
          // style. This is the same style paint uses when wrapText is set.
          float diffH = (float) (
              (labelStyle1.getDimension(label).getHeight()) - dim.
              getHeight());

          // Only growth is applied. The icon and both labels move down by diffH to leave room for
          // the taller title.
          if (diffH > 0) {
            totalH = totalH + diffH;

            if (maxHeight > 0) {
              totalH = totalH > maxHeight ? maxHeight : totalH;
            }

            wrapText = true;

            //adjust text start position
            iconY += diffH;
            startLblY += diffH;
            endLblY += diffH;

            //setting dimension of label shape
            this.setSize( (int) totalW, (int) totalH);
          }
        }
        else {
          wrapText = false;
        }
      }
      else {
        wrapText = false;
      }
    }
  }

  private void append() {

  }

  /**
   * paint this object on the Graphics
   * @param g drawing Graphics
   */
  public void paint(Graphics2D g) {
    super.paint(g);
    float innderGap = igap;

    float penWidth = properties.getLabelStyle().getIcon().getPen().
        getPenWidth();
    //icon rectangle
    float x = iconX;
    float y = iconY;
    float w, h;
    w = iconW;
    h = iconH;
    w = w < 0 ? 0 : w;
    h = h < 0 ? 0 : h;
    Rectangle2D.Float rect = new Rectangle2D.Float(x, y, w, h);

    //if rectangle is empty or a color is missing, stop drawing
    if (rect == null || rect.getWidth() <= 0 || rect.getHeight() <= 0 ||
        labelProp.getEndColor() == null) {
      ;
    }
    else if (labelProp.getStartColor() == null) {
      ;
    }
    else {

      Color[] colors = null;
      float[] fractions = null;

      LinearGradientPaint paint = null;
      //get gradient point
      Point2D.Float startPt = new Point2D.Float(rect.x, 0);
      // Both points share y, so the gradient runs left to right only.
      Point2D.Float endPt = new Point2D.Float(rect.x + rect.width, 0);

      if (bettwenColors != null && bettwenFracs != null) {
        // Both inner arrays are indexed up to the longer length, so they must be equal in length.
        // Their fractions must ascend strictly inside (0, 1), since LinearGradientPaint rejects
        // non-increasing fractions.
        int k = bettwenColors.length > bettwenFracs.length ?
            bettwenColors.length : bettwenFracs.length;
        Color[] colors1 = new Color[k + 2];
        float[] fractions1 = new float[k + 2];
        for (int i = 0; i < k; i++) {
          colors1[i + 1] = bettwenColors[i];
          fractions1[i + 1] = bettwenFracs[i];
        }
        colors1[0] = startColor;
        colors1[colors1.length - 1] = endColor;
        fractions1[0] = 0;
        fractions1[fractions1.length - 1] = 1;
        paint = new LinearGradientPaint(startPt, endPt, fractions1, colors1);
      }
      else if (startValue < 0 && endValue > 0 && zeroFillWhite) {
        colors = new Color[3];
        colors[0] = startColor;
        colors[1] = new Color(255, 255, 255);
        colors[2] = endColor;

        // Only RGB is copied, so the zero color is always opaque.
        if (zeroFillWhite && zeroClr != null) {
          colors[1] = new Color(zeroClr.getRed(), zeroClr.getGreen(),
                                zeroClr.getBlue());
        }

        fractions = new float[2];

        double tempValue = Math.abs(endValue - startValue);
        if (tempValue == 0) {
          tempValue = 1;
        }
        float[] fractionsLabel = new float[3];

        //get break color points
        fractionsLabel[0] = 0f;
        // Position of zero along the icon. For example, start -32000 and end 170000 give 32000 /
        // 202000, about 0.158. Clamping to [0.05, 0.95] keeps the middle stop strictly between 0
        // and 1.
        fractionsLabel[1] = (float) ( ( -startValue) / tempValue);
        fractionsLabel[1] =
            fractionsLabel[1] >= 0.95 ? (float) 0.95 : fractionsLabel[1];
        fractionsLabel[1] =
            fractionsLabel[1] <= 0.05 ? (float) 0.05 : fractionsLabel[1];

        fractionsLabel[2] = 1;

        paint = new LinearGradientPaint(startPt, endPt, fractionsLabel, colors);
      }
      else if (startValue == 0 && endValue > 0 && zeroFillWhite) {
        colors = new Color[2];
        colors[0] = startColor;
        colors[1] = endColor;

        fractions = new float[2];

        double tempValue = Math.abs(endValue - startValue);
        if (tempValue == 0) {
          tempValue = 1;
        }
        float[] fractionsLabel = new float[2];

        //get break color points
        fractionsLabel[0] = 0f;
        fractionsLabel[1] = 1;

        paint = new LinearGradientPaint(startPt, endPt, fractionsLabel, colors);
      }
      else {
        colors = new Color[2];
        colors[0] = startColor;
        colors[1] = endColor;
        fractions = new float[2];

        double tempValue = Math.abs(endValue - startValue);
        if (tempValue == 0) {
          tempValue = 1;
        }
        float[] fractionsLabel = new float[2];

        //get break color points
        fractionsLabel[0] = 0f;
        fractionsLabel[1] = 1;
        paint = new LinearGradientPaint(startPt, endPt, fractionsLabel, colors);
      }

      //Create a LinearGradientPaint and set fill
      g.setPaint(paint);
      g.fill(rect);

      //draw border style
      Rectangle2D.Float borderRect = new Rectangle2D.Float(rect.x + penWidth / 2,
          rect.y + penWidth / 2, rect.width - penWidth, rect.height - penWidth);
      ChartPenStyle pen = (ChartPenStyle) properties.getLabelStyle().getIcon().
          getPen().clone();
      pen.draw(g, borderRect);
    }

    //start and end labels, clipped to the icon width when truncating
    Graphics2D textG = g;
    // Only the start and end labels are clipped, to the icon width. The title is drawn on g
    // without a clip. The copy from create keeps the clip off the caller's Graphics.
    if (properties.getIsTruncate()) {
      textG = (Graphics2D) g.create();
      //we can not paint text out of legend area, so we should use clip
      textG.clipRect( (int) iconX, 0, (int) (iconW + 1),
                     maxHeight > 0 ? maxHeight : Integer.MAX_VALUE);
    }
    ((ChartTextStyle) labelSty.clone()).drawText(textG, startLabel, startLblX,
                                                 startLblY);
    ((ChartTextStyle) labelSty.clone()).drawText(textG, endLabel, endLblX,
                                                 endLblY);

    if (label != null && !label.equals("")) {
      if (!wrapText) {
        ( (ChartTextStyle) titleSty.clone()).drawText(g, label, labelX,
            labelY);
      }
      else {
        // The label style, not the title style, matches the wrapped measurement made in add.
        ChartTextStyle labelStyle1 = (ChartTextStyle) labelSty.clone();

        double rotation = 0;
        labelStyle1.setRotation(rotation);
        labelStyle1.setWordWrapWidth(maxWidth);
        labelStyle1.setWordWrapper(true);
        labelStyle1.drawText(g, label, labelX, labelY);
      }
    }

  }

  /**
   * set start value
   * @param value the start value
   */
  public void setStartValue(Object value) {
    this.startValueObj = value;
  }

  /**
   * set end value
   * @param value end value
   */
  public void setEndValue(Object value) {
    this.endValueObj = value;
  }

  /**
   * set start color
   * @param color start color
   */
  public void setStartColor(Color color) {
    this.startColor = color;
  }

  /**
   * set end color
   * @param color end color
   */
  public void setEndColor(Color color) {
    this.endColor = color;
  }

  /**
   * get reverse color
   * @param color color
   * @return Color get reverse color
   */
  public static Color getReverseColor(Color color) {
    Color color1 = new Color(color.getRed(), color.getGreen(), color.getBlue());

    //map each channel into a light range
    float r = 0.155f * color1.getRed() + 202.4f;
    float g = 0.155f * color1.getGreen() + 202.4f;
    float b = 0.155f * color1.getBlue() + 202.4f;

    r = Math.round(r);
    g = Math.round(g);
    b = Math.round(b);

    r = r > 255 ? 255 : r;
    g = g > 255 ? 255 : g;
    b = b > 255 ? 255 : b;

    return new Color( (int) r, (int) g, (int) b);
  }

  /**
   * Set Label Position
   * @param pos labe position code
   */
  public void setLabelPosition(int pos) {
    labelPos = pos;
  }

  /**
   * set wrap mode
   * @param wrap wrap mode
   */
  public void setWrap(boolean wrap) {
    this.wrap = wrap;
  }

  /**
   * set start label
   * @param label start label
   */
  public void setStartLabel(String label) {
    startLabel = label;
  }

  /**
   * set end label
   * @param label end label
   */
  public void setEndLabel(String label) {
    endLabel = label;
  }

  /**
   * set chart legend properties
   * @param properties chart legend properties
   */
  public void setProperties(ChartLegendProperties properties) {
    this.properties = properties;
  }

  /**
   * set maximum width of component
   * @param maxWidth maximum width
   */
  public void setMaxWidth(float maxWidth) {
    // A negative width becomes 0, which add treats as no limit.
    if (maxWidth < 0) this.maxWidth = 0;
    else
      this.maxWidth = (int) (maxWidth);
  }

  /**
   * set maximum height of component
   * @param maxHeight maximum height
   */
  public void setMaxHeight(float maxHeight) {
    // Not clamped; any value of 0 or less also counts as no limit in add.
    this.maxHeight = (int) (maxHeight);
  }

  /**
   * get color of middle position by temprature
   * @param color1 color array1
   * @param color2 color array2
   * @param temp temprature of middle position
   * @return Color color by temprature
   */
  public static Color getMidColor(int[] color1, int[] color2, float temp) {
    float r = 0, g = 0, b = 0;
    // Linear blend: temp 0 gives color1 and 1 gives color2. For example, 0.5 between 0 and 255
    // gives 127.5, truncated to 127. Clamping covers temp outside 0..1. Both arrays need at least
    // three entries.
    r = color1[0] + temp * (color2[0] - color1[0]);
    g = color1[1] + temp * (color2[1] - color1[1]);
    b = color1[2] + temp * (color2[2] - color1[2]);
    r = r < 0 ? 0 : r;
    r = r > 255 ? 255 : r;
    g = g < 0 ? 0 : g;
    g = g > 255 ? 255 : g;
    b = b < 0 ? 0 : b;
    b = b > 255 ? 255 : b;
    return new Color( (int) r, (int) g, (int) b);
  }

  Color startColor;
  Color endColor;
  Color zeroClr;
  float igap = 4;
  int maxWidth = -1, maxHeight = -1;
  int maxLabelWidth = -1;
  float txtHGap = 20, txtVGap;
  boolean zeroFillWhite; //if min value<0 and max value>0, zero value fill with white
  float gap = 4;
  boolean noStartColor = false;

  Color[] bettwenColors;
  float[] bettwenFracs;

  /**
   * create sample gradient label properties
   */
  public static List createProperty(ChartLegendProperties pro) {

    List properties = new Vector();

    Color startColor = null;
    Color endColor = new Color(68, 126, 3);

    Date d1 = new Date();
    Date d2 = new Date();
    // Date years count from 1900, so these are 2010 and 2012.
    d1.setYear(110);
    d2.setYear(112);

    for (int i = 0; i < 4; i++) {
      ChartGradientLabelProperty prop = new ChartGradientLabelProperty();
      prop.setStartColor(startColor);
      prop.setEndColor(endColor);
      prop.setStartValue(d1);
      prop.setEndValue(d2);
      prop.setIconWidth(135);
      prop.setIconHeight(35);
      prop.setWrap(true);
      prop.setStartValue(new Float( -
                                   32000));
      prop.setEndValue(new Float(170000));
      prop.setLabel("Sum_ColorBy");

      prop.setStartLabel("2010-USA-111199900");
      prop.setEndLabel("2010-CHINA-3311199900K");
      properties.add(prop);

      ChartTextStyle titleStyle = new ChartTextStyle("Serief", 25, 1);

      titleStyle.setFontColor(
          new ChartColorPattern(new java.awt.Color(10, 10, 10)));
      prop.setTitleStyle(titleStyle);

      ChartTextStyle labelStyle = new ChartTextStyle("Arial", 12, 1);
      labelStyle.setFontColor(
          new ChartColorPattern(new java.awt.Color(90, 90, 90)));
      prop.setLabelStyle(labelStyle);
    }

    return properties;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

}
