package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool
{
  private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";

  private static final String COLOR_TABLE_HEADER = "{\\colortbl;";

  private static final String ANSI_CHARSET_TAG = "\\ansi";

  private static final int TWIPS_PER_INCH = 1440;

  private static final int DEFAULT_MODE = 0;

  // shapeType values used in \sp properties
  private static final int[] SHAPE_TYPES = new int[] { 20, 1, 2, 3, 19, 202, 75, 24 };

  private static final String[] ALIGNMENT_TAGS = new String[] { "\\ql", "\\qc", "\\qr", "\\qj" };

  public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");

  private static final int ENABLED_STATE = 1;

  private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  private static final String ESCAPED_QUOTE_TAG = "\\'";

  private static final int UNSET_VALUE = -1;

  private static final int dxIndex = 0;

  private static final int dyIndex = 1;

  private static final int SUPER_STYLE = 2, SUB_STYLE = 3, SIZE_INDEX = 4, SHAPE_TYPE_INDEX = 5;

  private static final String[] FONT_STYLE_TAGS = new String[] { "\\b", "\\i", "\\strike", "\\ul" };

  private static final int BITMAP_MODE = 2, SHAPE_MODE = 4;

  private PrintWriter output;

  private Hashtable colorIndexes, fontIndexes;

  private int shapeCount, shapeId, zOrder, endColorDepth, fillPatternDepth, fillPropertyDepth, floatDepth;

  private int anchorMode;

  private int depth;

  private int nameDepth;

  private int yOffset;

  private int sizeDepth;

  private int forecolorDepth;

  private int endYOffset = 0;

  private int startXOffset = 0;

  private ImageEngine imageEngine;

  private Communicator communicator;

  private int hGap = 0;

  private Stack offsetStack;

  private void include(boolean inTable, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle, int lineWidth, int alignment, int lineHeight, int lineCount, int horizontalPosition, String fontName, Color foreground, Color background, Color lineColor, boolean wordWrap, StringBuffer objects, LinkInfo link)
  {
    // Alignment codes below 10 pick a horizontal tag by their remainder mod 3, so 4 gives \qc and
    // 8 gives \qr. Codes 10 and above always give \qj.
    int alignIndex = (alignment < 10) ? alignment % 3 : 3;
    int filled = background == null ? 0 : 1;

    // line width in EMU (360000 per centimeter)
    int nWidth = (int) (Unit.convertUnitToCentimeter(lineWidth) * 360000.0);

    objects.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");

    // In a table cell the shape sits at the cell origin. Only the width and height in bounds[2]
    // and bounds[3] are used, and bounds[0] and bounds[1] are ignored.
    if (inTable)
    {
      objects.append("\\shpleft").append(0).append("\\shptop").append(0).append("\\shpright").append(bounds[2]).append("\\shpbottom").append(bounds[3]);

      objects.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");

      objects.append("\\shpwr2\\shpwrk0");
    }
    else
    {
      // Mode 1 anchors to the page and shifts down by yOffset. Any other mode anchors to the
      // margin and shifts up by endYOffset.
      if (anchorMode == 1)
      {
        objects.append("\\shpleft").append(bounds[dxIndex]).append("\\shptop").append(bounds[dyIndex] + yOffset).append("\\shpright").append(bounds[dxIndex] + bounds[2]).append("\\shpbottom").append(bounds[dyIndex] + bounds[3] + yOffset);

        objects.append("\\shpbxmargin\\shpbypage");
      }
      else
      {
        objects.append("\\shpleft").append(bounds[dxIndex]).append("\\shptop").append(bounds[dyIndex] - endYOffset).append("\\shpright").append(bounds[dxIndex] + bounds[2]).append("\\shpbottom").append(bounds[dyIndex] + bounds[3] - endYOffset);

        objects.append("\\shpbxmargin\\shpbymargin");
      }

      objects.append("\\shpwr3\\shpwrk2");
    }

    // Both counters are post-incremented on the instance, so every shape in the document gets its
    // own z order and id.
    objects.append("\\shpfblwtxt0").append("\\shpz").append(zOrder++).append("\\shplid").append(shapeId++);

    // Entry SHAPE_TYPE_INDEX (5) of SHAPE_TYPES; picture fields use entry 6 instead.
    objects.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[SHAPE_TYPE_INDEX]).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

    // fillColor is emitted only when there is a background. Without one, fFilled is 0 and the
    // shape stays transparent.
    if (background != null)
    {
      objects.append("{\\sp{\\sn fillColor}{\\sv ").append(toColorValue(background)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
    }
    else
    {
      objects.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
    }

    appendLineProperties(objects, lineStyle, nWidth, lineColor);

    if (inTable)
    {
      objects.append("{\\sp{\\sn posh}{\\sv ").append(horizontalPosition).append("}}");

      objects.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");

      objects.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
    }

    if (anchorMode == 1)
    {
      objects.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
    }
    else
    {
      objects.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    if (inTable && !wordWrap)
    {
      objects.append("{\\sp{\\sn WrapText}{\\sv 2}}");
    }

    if (inTable)
    {
      objects.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    }

    objects.append("{\\shptxt\\pard\\plain").append(ALIGNMENT_TAGS[alignIndex]);

    FontMetrics row = getFontMetrics(font);
    // Free height is the box height less the height of all text lines, converted through the unit
    // system at 1440 per inch.
    int contentHeight = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], TWIPS_PER_INCH) - lineCount * lineHeight, TWIPS_PER_INCH);
    int width = -1;
    // vertical alignment is emulated by space before the paragraph
    if (alignment > 2 && alignment <= 5 || alignment == 10)
    {
      // Middle alignments (3 to 5 and 10) take half the free height less one line's ascent and
      // descent. With 600 free, ascent 10 and descent 3, that is 287.
      width = contentHeight / 2 - row.getAscent() - row.getDescent();
    }
    else if (alignment > 5 && alignment <= 8 || alignment == 11)
    {
      // Bottom alignments (6 to 8 and 11) take the full free height less ascent and descent; the
      // same numbers give 587.
      width = contentHeight - row.getAscent() - row.getDescent();
    }
    // A zero or negative value, which happens when the text already fills the box, adds no
    // spacing.
    if (width > 0)
    {
      objects.append("\\sb").append(width).append("\\sl240\\slmult1");
    }

    objects.append("\\li0\\ri0\\widctlpar");

    objects.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");

    objects.append("\\dntblnsbdb");

    // Linked text goes through the hyperlink tag, which carries only size, name, bold, italic and
    // foreground. Underline, strike and the underline color are dropped.
    if (link != null)
    {
      FontInfo fort = new FontInfo();
      // fontStyles[4] is in RTF half-points, so 24 becomes 12.
      fort.setFontSize(fontStyles[4] / 2);
      fort.setFontName(fontName);
      fort.setBold(fontStyles[0] == 1);
      fort.setItaliac(fontStyles[1] == 1);
      objects.append(getHyperLinkTag(new HyperLinkInfo(link.getLink(), text, foreground, null, fort, link.isLinkReport() ? (byte) 1 : (byte) 0), false));
    }
    else
    {
      objects.append("\\fs").append(fontStyles[SIZE_INDEX]);

      // Index 3 flags underline and index 6 holds its style. The underline tag comes from
      // appendUnderlineStyle, not FONT_STYLE_TAGS[3].
      if (fontStyles[3] == 1)
      {
        appendUnderlineStyle(objects, fontStyles[6]);
      }

      if (colors[1] != null)
      {
        objects.append("\\ulc").append(getColorIndex(colors[1]));
      }

      if (foreground != null)
      {
        objects.append("\\cf").append(getColorIndex(foreground));
      }

      if (fontName != null)
      {
        // A font name missing from fontIndexes falls back to \f0, the entry written by
        // FONT_TABLE_HEADER.
        Integer value = (Integer) fontIndexes.get(fontName);
        objects.append("\\f").append(value == null ? 0 : value.intValue());
      }

      objects.append(fontStyles[0] == 1 ? FONT_STYLE_TAGS[0] : "").append(fontStyles[1] == 1 ? FONT_STYLE_TAGS[1] : "").append(fontStyles[2] == 1 ? FONT_STYLE_TAGS[2] : "");

      String str = prepareText(text);
      objects.append(' ').append(str);
    }

    objects.append("\\par");

    // Closes the \shptxt, \shpinst, \shp and outer \lang groups opened above; the count must stay
    // at four.
    objects.append("}}}}").append("\n");
  }

  /**
   * Same as the buffered overload, but writes the result straight to the output.
   */
  private void include(boolean inTable, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle, int lineWidth, int alignment, int lineHeight, int lineCount, int horizontalPosition, String fontName, Color foreground, Color background, Color lineColor, boolean wordWrap, LinkInfo linkInfo)
  {
    StringBuffer writer = new StringBuffer(256);
    include(inTable, bounds, text, fontStyles, colors, font, lineStyle, lineWidth, alignment, lineHeight, lineCount, horizontalPosition, fontName, foreground, background, lineColor, wordWrap, writer, linkInfo);
    output.write(writer.toString());
    writer = null;
  }

  private void writeBarcode(DSBarcode barcode, int pageIndex) throws IOException, JRStopEngineException
  {
    final Offset offset = (Offset) offsetStack.peek();
    int x = toTwips(barcode.getX() + offset.dx);
    int y = toTwips(getY(barcode, pageIndex) + offset.dy);
    int width = barcode.getWidth();
    int height = barcode.getHeight();
    // Despite the names, left and top hold the right and bottom edges in twips.
    int left = x + toTwips(width);
    int top = y + toTwips(height);
    int transfer = getBarcodeFormat(barcode);
    int format = transfer;
    if (transfer == 2)
    {
      format = 3;
    }

    Rectangle bound = barcode.getBounds();
    JReportBarcode gr = new JReportBarcode();
    gr.setBounds(bound);
    gr.setProperty(barcode);
    // TYPE_INT_RGB has no alpha and starts black, so it is painted white first. Otherwise the area
    // not covered by the barcode would come out black.
    Image image = new BufferedImage(bound.width, bound.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, bound.width, bound.height);
    gr.paint(g);
    LinkInfo link = getLinkInfo(barcode);

    // Modes 1 and 2 write a positioned picture shape, differing only in the boolean flag. Mode 3
    // writes an inline picture. Any other mode writes an inline picture on its own paragraph.
    switch (getExportMode(barcode))
    {
      case 1:
        writeImageShape(image, false, x, y, width, height, left, top, 0, null, link);
        break;
      case 2:
        writeImageShape(image, true, x, y, width, height, left, top, 0, null, link);
        break;
      case 3:
        writeInlineImage(image, width, height, link);
        break;
      default:
        // 位于段落中且不是段落的第1个控件时，先另起一段
        if ((JRVisiableResult) barcode.getParent() instanceof DSParagraph && !barcode.equals(barcode.getParent().getChildren().get(0)))
        {
          output.write("{\\par}");
        }
        writeInlineImage(image, width, height, link);
        // Ends the barcode's paragraph so the content after it starts on a new line.
        output.write("{\\par}");
        break;
    }
  }

  private void appendFieldImage(DSField field, Render render, StringBuffer buffer, int page) throws IOException
  {
    final Offset offset = (Offset) offsetStack.peek();
    int x = toTwips(field.getX() + offset.dx);
    int y = toTwips(getY(field, page) + offset.dy);
    int width = render.getWidth();
    int height = render.getHeight();
    int right = toTwips(x + width - 1);
    int bottom = toTwips(y + height - 1);
    Image image = imageEngine.getImage(true, false, render).getImage();
    // When there is no image, nothing is appended and no shape id is used up.
    if (image == null)
    {
      return;
    }
    buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}").append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(right + 216).append("\\pich").append(bottom + 48).append("\\pngblip ");
    // \pngblip takes the PNG bytes as hex text.
    buffer.append(toHex(new ImageEncoder().renderImageToPNG(image)));
    buffer.append("}}}").append("\n");
  }

  private void appendField(DSField field, int indent, int spaceBefore, StringBuffer buffer)
  {
    // Slots: 0 bold, 1 italic, 2 strike, 3 underline, 4 size in half-points. Here slots 5 and 6
    // stay 0.
    int[] fontStyles = new int[7];
    String text = field.toString();
    jet.export.util.FontInfo fontInfo = cache.getFontInfo(field);
    String fontName = fontInfo.getFontName();
    Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
    fontStyles[4] = convertFontSize(fontInfo.getFontSize());
    boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
    boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");
    // Bit 1 is bold and bit 2 is italic, matching java.awt.Font.BOLD and Font.ITALIC.
    int style = 0;
    if (bold)
    {
      style |= 1;
    }
    if (italic)
    {
      style |= 2;
    }
    Font font = FontSets.getFont(fontName, style, 10);
    int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);
    String family = font.getFamily();
    // The bold and italic tags follow the style returned by FontSets, not the raw Bold and Italic
    // properties.
    int trueBold = (trueStyle & 1) == 1 ? 1 : 0;
    int trueItalic = (trueStyle & 2) == 2 ? 1 : 0;
    // The font index is looked up by the mapped family of the resolved font, not by the name
    // stored on the field.
    String mappedName = mapFontName(family);
    if (trueBold != 0)
    {
      fontStyles[0] = 1;
    }
    if (trueItalic != 0)
    {
      fontStyles[1] = 1;
    }
    if (CCUtil.getBooleanPropertyByName(field, "StrikeOut"))
    {
      fontStyles[2] = 1;
    }
    if (CCUtil.getBooleanPropertyByName(field, "Underline"))
    {
      fontStyles[3] = 1;
    }
    // Left and right indent both use the same value. The group opened here is closed after the
    // text.
    buffer.append("{\\li").append(indent).append("\\ri").append(indent).append("\\sb").append(spaceBefore);
    buffer.append("\\fs").append(fontStyles[4]);
    if (foreground != null)
    {
      // registers the color before its index is looked up
      getColorIndex(foreground);
      buffer.append("\\cf").append(colorIndexes.get(foreground));
    }
    if (mappedName != null)
    {
      Integer value = (Integer) fontIndexes.get(mappedName);
      buffer.append("\\f").append(value == null ? 0 : value.intValue());
    }
    buffer.append(fontStyles[0] == 1 ? FONT_STYLE_TAGS[0] : "").append(fontStyles[1] == 1 ? FONT_STYLE_TAGS[1] : "").append(fontStyles[2] == 1 ? FONT_STYLE_TAGS[2] : "").append(fontStyles[3] == 1 ? FONT_STYLE_TAGS[3] : "");
    Color background = CCUtil.getColorPropertyByName(field, "Background");
    if (background != null)
    {
      // Registers the background color so that colorIndexes.get below finds it.
      getColorIndex(background);
      // \chshdng0 with \chcbpat gives the characters a plain background of that color.
      buffer.append("\\chshdng0").append("\\chcbpat").append(colorIndexes.get(background));
    }
    String str = prepareText(text);
    buffer.append(' ').append(str);
    buffer.append("}");
  }

  private void appendText(String text, int[] fontStyles, int script, String fontName, Color[] colors, Color foreground, Color background, StringBuffer buffer, LinkInfo link)
  {
    if (link != null)
    {
      FontInfo fort = new FontInfo();
      fort.setFontSize(fontStyles[4] / 2);
      fort.setFontName(fontName);
      fort.setBold(fontStyles[0] == 1);
      fort.setItaliac(fontStyles[1] == 1);
      buffer.append(getHyperLinkTag(new HyperLinkInfo(link.getLink(), text, foreground, null, fort, link.isLinkReport() ? (byte) 1 : (byte) 0), false));
    }
    else
    {
      buffer.append("{\\fs").append(fontStyles[4]);
      // Only 2 (superscript) and 3 (subscript) add a tag; any other value leaves the baseline
      // unchanged.
      switch (script)
      {
        case SUPER_STYLE:
        {
          buffer.append("\\super");
          break;
        }
        case SUB_STYLE:
        {
          buffer.append("\\sub");
          break;
        }
        default:
          break;
      }
      if (fontStyles[3] == 1)
      {
        appendUnderlineStyle(buffer, fontStyles[6]);
      }
      if (colors[1] != null)
      {
        buffer.append("\\ulc").append(getColorIndex(colors[1]));
      }
      if (foreground != null)
      {
        buffer.append("\\cf").append(getColorIndex(foreground));
      }
      if (fontName != null)
      {
        Integer value = (Integer) fontIndexes.get(fontName);
        buffer.append("\\f").append(value == null ? 0 : value.intValue());
      }
      buffer.append(fontStyles[0] == 1 ? FONT_STYLE_TAGS[0] : "").append(fontStyles[1] == 1 ? FONT_STYLE_TAGS[1] : "").append(fontStyles[2] == 1 ? FONT_STYLE_TAGS[2] : "");
      if (background != null)
      {
        buffer.append("\\chshdng0").append("\\chcbpat").append(getColorIndex(background));
      }
      String str = prepareText(text);
      buffer.append(' ').append(str);
      buffer.append("}").append("\n");
    }
  }

  private void writeText(String text, int[] fontStyles, int script, String fontName, Color[] colors, Color foreground, Color background, LinkInfo link)
  {
    StringBuffer writer = new StringBuffer(256);
    appendText(text, fontStyles, script, fontName, colors, foreground, background, writer, link);
    output.write(writer.toString());
    writer = null;
  }

  private void writeSubReport(DSSubReport report, int page) throws IOException, JRStopEngineException
  {
    // Shapes from both branches are collected here and written only after the subreport's offset
    // is popped.
    Vector shapes = new Vector();
    Vector lastShapes = new Vector();
    Vector children = report.getChildren();
    int startYPos = report.getStartYPos();
    switch (getExportMode(report))
    {
      case 1:
      {
        // Mode 1 counts in depth and draws the subreport's own fill and border. Other modes count
        // in floatDepth and bracket the children with beginSubReport and endSubReport.
        depth++;
        writeContainer(report, page);
        // Child coordinates are taken relative to the subreport from here until the pop after the
        // switch.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), report.getX(), getY(report, page)));
        List tables = new ArrayList();
        List others = new ArrayList();
        for (int index = 0; index < children.size(); index++)
        {
          JRObjectResult realObject = getRealObject((JRObjectResult) children.get(index));
          if (isExport(realObject))
          {
            int objectType = realObject.getObjectType();
            if (realObject instanceof DSTable)
            {
              tables.add(realObject);
            }
            else if ((objectType & 0x10) == 16)
            {
              // shapes are written after the other objects
              if (objectType == 22)
              {
                lastShapes.add(realObject);
              }
              else
              {
                shapes.add(realObject);
              }
            }
            else
            {
              others.add(realObject);
            }
          }
        }
        // Tables are written before the other non-shape children.
        for (int index = 0; index < tables.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) tables.get(index);
          writeObject(result, result.getObjectType(), startYPos);
        }
        for (int index = 0; index < others.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) others.get(index);
          writeObject(result, result.getObjectType(), startYPos);
        }
        depth--;
        break;
      }
      default:
      {
        floatDepth++;
        beginSubReport(report);
        offsetStack.push(new Offset((Offset) offsetStack.peek(), report.getX(), getY(report, page)));
        List tables = new ArrayList();
        List others = new ArrayList();
        for (int index = 0; index < children.size(); index++)
        {
          JRObjectResult realObject = getRealObject((JRObjectResult) children.get(index));
          if (isExport(realObject))
          {
            int objectType = realObject.getObjectType();
            if (realObject instanceof DSTable)
            {
              tables.add(realObject);
            }
            else if ((objectType & 0x10) == 16)
            {
              if (objectType == 22)
              {
                lastShapes.add(realObject);
              }
              else
              {
                shapes.add(realObject);
              }
            }
            else
            {
              others.add(realObject);
            }
          }
        }
        for (int index = 0; index < tables.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) tables.get(index);
          writeObject(result, result.getObjectType(), startYPos);
        }
        for (int index = 0; index < others.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) others.get(index);
          writeObject(result, result.getObjectType(), startYPos);
        }
        endSubReport(report);
        floatDepth--;
        break;
      }
    }
    // One pop serves both branches, since each pushed exactly one offset.
    offsetStack.pop();
    // Shapes of type 22 are written after all other shapes.
    for (int index = 0; index < shapes.size(); index++)
    {
      writeShape((DSShape) shapes.get(index));
    }
    for (int index = 0; index < lastShapes.size(); index++)
    {
      writeShape((DSShape) lastShapes.get(index));
    }
  }

  protected boolean BorderIsRound(JRVisiableResult result)
  {
    boolean z = false;
    // True only for a round border joint; every other joint gives false.
    if (DrawBorderAdapter.ConvertBorderProperties(result, 72).getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)
    {
      z = true;
    }
    return z;
  }

  protected int getBorderFigureStyle(JRVisiableResult result)
  {
    return DrawBorderAdapter.ConvertBorderProperties(result, 72).getBorderJoint();
  }

  private void writeContainer(DSContainer container, int page) throws IOException
  {
    final Offset offset = (Offset) offsetStack.peek();
    int x = toTwips(container.getX() + offset.dx);
    int y = toTwips(getY(container, page) + offset.dy);
    int width = toTwips(container.getWidth());
    int height = toTwips(container.getHeight());
    FillInfo info;
    // Containers of type 262178 get a border but never a fill.
    if (container.getObjectType() == 262178)
    {
      info = null;
    }
    else
    {
      info = getFillProperty(container);
    }
    // The fill is written before the border so the border follows it in the output.
    if (info != null)
    {
      writeFill(x, y, width, height, info, false);
    }
    writeBorder(x, y, width, height, container);
  }

  protected FillInfo getFillProperty(JRObjectResult result) throws IOException
  {
    FillPatternProperties properties = FillPatternAdapter.ConvertProperties(result);
    FillInfo info = new FillInfo();
    int fillPatternType = properties.getFillPatternType();
    // A solid-color fill with no color counts as no fill. The null return makes callers skip the
    // fill entirely.
    if (fillPatternType == FillPatternProperties.FILL_COLOR && properties.getBackgroundColor() == null)
    {
      return null;
    }
    if (fillPatternType == FillPatternProperties.FILL_COLOR)
    {
      info.setFillColor(properties.getBackgroundColor());
    }
    else if (fillPatternType == FillPatternProperties.FILL_IMAGE)
    {
      info.setImage(new ImageInfo(properties.getImage(), properties.getImageWidth(), properties.getImageHeight()));
    }
    else
    {
      // Any fill type other than color or image is treated as a gradient.
      Color gradientStartColor = properties.getGradientStartColor();
      Color gradientEndColor = properties.getGradientEndColor();
      int transparency = properties.getTransparency();
      info.setGradient(new GradientInfo(gradientStartColor, gradientEndColor, transparency));
    }
    return info;
  }
}
