package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FontInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;

class ExportToRtfFlow extends BaseTool {
  private static final int[] bdColor = {20, 1, 2, 3, 19, 202, 75, 24};
  public static final String CONTACT
      = "to purchase contact " + JResource.getMessage("Sale");

  private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3',
      '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  
  private static final int FLAGS_INDEX = 6;
  private static final int WIDTHS_INDEX = 7;
  private static final int TOP_INDEX = 0;
  private static final int LEFT_INDEX = 1;
  private static final int BOTTOM_INDEX = 2;
  private static final int RIGHT_INDEX = 3;
  private static final int CLIP_INDEX = 4;
  private static final int PIXEL_INDEX = 4;
  public static final String[] NEWBORDERWIDTH= new String[]{"border-top-width",
  "border-left-width", "border-bottom-width", "border-right-width"};
  private static final String[] ALIGNMENT_CODES = {"\\ql", "\\qc", "\\qr",
      "\\qj"};

  private static String[][] alignmentTable;

  private static final String LINE_SPACING_CODE = "\\sl240\\slmult1";
  private static final String[] FONT_STYLE_CODES =
      {"\\b", "\\i", "\\strike", "\\ul"};

  private Hashtable propertyInfoCache = new Hashtable();
  private Hashtable nonCacheableTemplates = new Hashtable();
  private String currentName;
  private PrintWriter out;
  private Hashtable fontIndexes;
  private int shapeCount;
  private int fieldCount;
  private int colorCount;
  private int fontCount;
  private int pageCount;
  private int sectionCount;
  private int objectCount;
  private ImageEngine imageEngine;
  private Stack offsetStack;

  private int gradientStartValue = 0;
  
  private void writeTextField(RenderText renderer,
                              JRObjectResult result,
                              int offsetY,
                              LinkInfo linkInfo) {
    DSField field = (DSField) result;

    if (renderer.getWidth() <= 0) {
      return; //宽度不大于0时不输出
    }
    int[] bornds = new int[4];
    // The offset stack must not be empty here; peek throws on an empty stack.
    Offset offset = (Offset) offsetStack.peek();
    bornds[0] = toShapeUnit(field.getX() + offset.dx);
    bornds[1] = toShapeUnit(getY(field, offsetY) + offset.dy);
    bornds[2] = toShapeUnit(field.getWidth());
    bornds[3] = toShapeUnit(field.getHeight());

    int tmpVal;
    tmpVal = getAlignment(field);

    // Alignment 2 is passed on as 3; every other value passes unchanged.
    if (tmpVal == 2) {
      tmpVal = 3;
    }

    int alignment = tmpVal;
    int totalLineWidth = 0;
    int tmpLeft = CCUtil.getIntPropertyByName(field, "LeftLine");
    int tmpRight = CCUtil.getIntPropertyByName(field, "RightLine");
    int tmpTop = CCUtil.getIntPropertyByName(field, "TopLine");
    int tmpBottom = CCUtil.getIntPropertyByName(field, "BottomLine");
    boolean tmpWordWrap;

    // Only the first nonzero line is used, checked in the order left, top, right, bottom. If all
    // four are zero, the width stays 0.
    if (tmpLeft != 0) {
      totalLineWidth = tmpLeft;
    } else if (tmpTop != 0) {
      totalLineWidth = tmpTop;
    } else if (tmpRight != 0) {
      totalLineWidth = tmpRight;
    } else if (tmpBottom != 0) {
      totalLineWidth = tmpBottom;
    }

    int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth");
    Color bgColor = CCUtil.getColorPropertyByName(field, "Background");
    Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
    PropertyInfo propertyInfo;
    int pos = 1;
    DSTemplatible template = field.getTemplate();

    // A cache hit reuses the style of the first field built from this template. So templates whose
    // style can change by formula, or whose font info forbids caching, are never put in this
    // cache.
    if (propertyInfoCache.containsKey(template)) {
      propertyInfo = (PropertyInfo) propertyInfoCache.get(template);
    } else {
      boolean canCache;
      jet.export.util.FontInfo fontInfo = cache.getFontInfo(field);
      String tmpFontName = fontInfo.getFontName();
      int w = 0;
      int h = 0;
      boolean isBold = getBooleanProperty(field, "Bold");
      boolean isItalic = getBooleanProperty(field, "Italic");
      boolean isUnderline = getBooleanProperty(field, "Underline");
      boolean isStrikeOut = getBooleanProperty(field, "StrikeOut");
      propertyInfo = new PropertyInfo(tmpFontName,
                                      fontSizeOf(fontInfo), isBold,
                                      isItalic, isStrikeOut);
      propertyInfo.haveUnderline = isUnderline;

      if (!nonCacheableTemplates.containsKey(template)) {
        canCache = true;

        if (isFormulaProperty(field, "Bold")) {
          canCache = false;
        } else if (isFormulaProperty(field, "Italic")) {
          canCache = false;
        } else if (isFormulaProperty(field, "StrikeOut")) {
          canCache = false;
        } else if (isFormulaProperty(field, "Underline")) {
          canCache = false;
        }

        if (canCache) {
          canCache = fontInfo.isCanBeCache();
        }

        if (canCache) {
          propertyInfoCache.put(template, propertyInfo);
        } else {
          // Records the template so the formula checks are skipped next time. Its PropertyInfo is
          // still rebuilt on every call.
          nonCacheableTemplates.put(template, Boolean.FALSE);
        }
      }
    }

    FontInfo fontInfo = propertyInfo.getFontInfo();

    String fontName = fontInfo.getFontName();
    String textContent = field.toString();
    String fontRenderName = mapFontName(fontName);
    int[] expValue = new int[7];
    if (fontInfo.isBold()) {
      expValue[0] = 1;
    }

    if (fontInfo.isItalic()) {
      expValue[1] = 1;
    }

    if (propertyInfo.strikethrough) {
      expValue[2] = 1;
    }

    if (propertyInfo.haveUnderline) {
      expValue[3] = 1;
    }

    int fontSize = CCUtil.getIntPropertyByName(field, "FontSize");
    // The size comes from the field's own FontSize property, not from the cached PropertyInfo.
    // Slots 5 and 6 stay 0.
    expValue[4] = toRtfFontSize(fontSize);

    Font font = propertyInfo.getFont();
    byte hal = getHal(field);

    // Text inside a paragraph, unless its position property is 2, always takes pos 3 whatever its
    // own alignment properties say.
    if (field.getParent() instanceof DSParagraph
        && (CCUtil.getIntPropertyByName(field, "position") != 2)) {
      pos = 3; //正文为上
    } else {
      int verticalAlignment = CCUtil.getIntPropertyByName(field,
          "VerticalAlignment");
      int horizontalAlignment = CCUtil.getIntPropertyByName(field,
          "HorizontalAlignment");

      // Each vertical value picks a row of positions: 0 gives 3, 4, 5 or 10, 1 gives 0, 1, 2 or 9,
      // and 2 gives 6, 7, 8 or 11. writeTextShape derives both the alignment code and the space
      // before from this number. An unknown vertical or horizontal value leaves pos at 1.
      switch (verticalAlignment) {
        case 0:
          if (horizontalAlignment == 0) {
            pos = 3;
          } else if (horizontalAlignment == 2) {
            pos = 4;
          } else if (horizontalAlignment == 1) {
            pos = 5;
          } else if (horizontalAlignment == 3) {
            pos = 10;
          }

          break;

        case 1:
          if (horizontalAlignment == 0) {
            pos = 0;
          } else if (horizontalAlignment == 2) {
            pos = 1;
          } else if (horizontalAlignment == 1) {
            pos = 2;
          } else if (horizontalAlignment == 3) {
            pos = 9;
          }

          break;

        case 2:
          if (horizontalAlignment == 0) {
            pos = 6;
          } else if (horizontalAlignment == 2) {
            pos = 7;
          } else if (horizontalAlignment == 1) {
            pos = 8;
          } else if (horizontalAlignment == 3) {
            pos = 11;
          }

          break;

        default:
          break;
      }
    }

    Vector lines = renderer.getVLines();
    int lineCount = 0;

    if (lines != null) {
      lineCount = lines.size(); //如没有回转，则为0
    }

    // For wrapped paragraph text only the first rendered line is written.
    if ((lineCount > 0) && (field.getParent() instanceof DSParagraph)) {
      textContent = (String) lines.get(0); //以修正计算输出字体大小
    }

    Color tmpForeColor = CCUtil.getColorPropertyByName(field, "Foreground");
    tmpWordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");

    FontRenderContext frc = propertyInfo.getFontRender();

    // Without word wrap the text is cut to the rendered width in pixels, so it cannot overflow the
    // box.
    if (!tmpWordWrap) {
      textContent = clipsString(textContent, font, frc,
                                hal,
                                renderWidthPixels(field));
    }


    int[] flag = getBorderFlags(field);
    boolean isBorderWidth = false;
    // The presence of border-top-width selects which properties the border widths and colors are
    // read from.
    if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
    	isBorderWidth = true;
    } 
    int[] widths = getBorderWidths(field, isBorderWidth);
    Color[] colors = getBorderColors(field, isBorderWidth);
    
    // Each side with a border flag and a nonzero width shrinks the box by half that width. For
    // example, a half width of 10 on the top side moves y down by 10 and takes 10 off the height.
    // Indices are 0 top, 1 left, 2 bottom and 3 right.
    if ((flag[0] != 0) && (widths[0] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[0], 1440) / 2;
      bornds[1] += adjust;
      bornds[3] -= adjust;
    }
    
    if ((flag[2] != 0) && (widths[2] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[2], 1440) / 2;
      bornds[3] -= adjust;
    }
    
    if ((flag[1] != 0) && (widths[1] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[1], 1440) / 2;
      bornds[0] += adjust;
      bornds[2] -= adjust;
    }
    if ((flag[3] != 0) && (widths[3] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[3], 1440) / 2;
      bornds[2] -= adjust;
    }
    
    switch (getOutputMode(field)) {
      case 1:
        writeTextBox(false, bornds, textContent, expValue, colors, font,
                 totalLineWidth, borderWidth, pos, lineCount, fontSize,
                 alignment, fontRenderName, tmpForeColor, bgColor, borderColor,
                 tmpWordWrap, linkInfo);

        break;

      case 2:
        writeTextBox(true, bornds, textContent, expValue, colors, font,
                 totalLineWidth, borderWidth, pos, lineCount, fontSize,
                 alignment, fontRenderName, tmpForeColor, bgColor, borderColor,
                 tmpWordWrap, linkInfo);

        break;

      case 3:
        writeTextShape(bornds, textContent, expValue, colors, totalLineWidth, borderWidth, pos,
        		fontRenderName, font, fontSize, lineCount, tmpForeColor, bgColor,
                borderColor, tmpWordWrap);

        break;

      default:
        // A paragraph child other than the first gets a leading {\par} so it starts on its own
        // line after its sibling.
        if ((field.getParent() instanceof DSParagraph)
            && !field.equals(((DSParagraph) field.getParent()).getChildren().get(0))) {
          out.write("{\\par}");
        }

        writeTextShape(bornds, textContent, expValue, colors, totalLineWidth, borderWidth, pos,
        		fontRenderName, font, fontSize, lineCount, tmpForeColor, bgColor,
                borderColor, tmpWordWrap);
        out.write("{\\par}");
        break;
    }

  }

  private boolean isFormulaProperty(JRObjectResult field, String propertyName) {
    return CCUtil.isChangeByFormularProperty(field, propertyName);
  }

  private int textWidthPixels(DSParagraphText text) {
    return Unit.convertUnitToPixel(text.getWidth(), 72);
  }

  private int renderWidthPixels(DSField field) {
    return Unit.convertUnitToPixel(field.getRender().getWidth(), 72);
  }

  private void writeTextShape(int[] bornds,
                              String text,
                              int[] expValue,
                              Color[] colors,
                              int linewidth,
                              int borderWidth,
                              int position,
                              String fontName,
                              Font font,
                              int fontSize,
                              int lines,
                              Color color,
                              Color color1,
                              Color color2,
                              boolean WordWrap) {
    StringBuffer buff = new StringBuffer(256);
    // Positions below 10 map to the alignment code by position % 3, so horizontal 0 gives \ql, 2
    // gives \qc and 1 gives \qr; positions 9 to 11 all give \qj. Keep this in step with the pos
    // table in writeTextField.
    int textfram = position < 10 ? position % 3 : 3;
    // The shape is filled only when a background color is given.
    int bkcolor = (color1 == null) ? 0 : 1;
    // Border width in centimetres times 360000 gives EMUs, so 0.05 cm becomes 18000.
    int lineSize = (int) (Unit.convertUnitToCentimeter(borderWidth) *
                          360000.0);

    buff.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
        .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
        .append(
            "{\\fldrslt");

    buff.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
        .append("\\shpleft0\\shptop0\\shpright").append(bornds[2])
        .append("\\shpbottom").append(bornds[3]);

    buff.append(
        "\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
    buff.append("{\\sp{\\sn shapeType}{\\sv ").append(bdColor[5]).append("}}")
        .append(
            "{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(color1))
        .append("}}")
        .append("{\\sp{\\sn fFilled}{\\sv ").append(bkcolor).append("}}");
    appendLineStyle(buff, linewidth, lineSize, color2);
    buff.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
        .append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
    buff.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
    if (!WordWrap) {
      buff.append("{\\sp{\\sn WrapText}{\\sv 2}}");
    }

    buff.append(
        "{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
        .append(
            "{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    buff.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append(
        "{\\sp{\\sn dyTextTop}{\\sv 0}}")
        .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
        .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");

    buff.append("{\\shptxt\\pard\\plain")
        .append(ALIGNMENT_CODES[textfram]);

    FontMetrics fm = getMetrics(font);
    // Box height less one font size per wrapped line. With no wrapped lines (lines is 0), the
    // whole height counts.
    int textHeight = Unit.convertUnitToPixel(
            Unit.convertPixelToUnit(bornds[3], 1440) -
                            (fontSize * lines), 1440);
    
    int sbefore = -1;

    // Positions 3 to 5 and 10 get half the free height as space before, and 6 to 8 and 11 get all
    // of it. Any other position gets none.
    if (((position > 2)
        && (position <= 5)) || (position == 10)) { //垂直居中时的段前间距
      sbefore = (textHeight / 2) - fm.getAscent() - fm.getDescent();
    } else if (((position > 5)
                && (position <= 8))
               || (position == 11)) {
      sbefore = textHeight - fm.getAscent() - fm.getDescent();
    }
    
    // When the text does not fit, the result is zero or negative, so no space before is written
    // and the text starts at the top.
    if (sbefore > 0) {
      buff.append("\\sb").append(sbefore).append(LINE_SPACING_CODE);
    }

    buff.append("\\li0\\ri0\\widctlpar")
        .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
    
    buff.append("{\\fs").append(expValue[4]);

    if (color != null) {
      buff.append("\\cf").append(getColorIndex(color));
    }

    if (fontName != null) {
      Integer i = (Integer) fontIndexes.get(fontName);
      // A font name missing from fontIndexes falls back to font 0.
      buff.append("\\f").append(i == null ? 0 : i.intValue());
    }

    buff.append((expValue[0] == 1) ? FONT_STYLE_CODES[0] : "")
        .append((expValue[1] == 1) ? FONT_STYLE_CODES[1] : "")
        .append((expValue[2] == 1) ? FONT_STYLE_CODES[2] : "")
        .append((expValue[3] == 1) ? FONT_STYLE_CODES[3] : "");

    //先处理回车键
    text = prepareText(text);

    buff.append(' ').append(text);

    buff.append("\\par");
    // These five braces close the \fs, \shptxt, \shpinst, \shp and \lang groups, leaving \field
    // and \fldrslt open. The "}}}}" after \wmetafile8 then closes \pict, its wrapper, \fldrslt and
    // \field. Any group added above must keep this count balanced.
    buff.append("}}}}}");
    // This \pict group is sized like the shape, with the same width and height.
    buff.append("{{\\pict{\\*\\picprop\\defshp")
        .append("{\\sp{\\sn shapeType}{\\sv ").append(75).append("}}")
        .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
        .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
    buff.append(
        "\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
        .append("\\picwgoal")
        .append(bornds[2])
        .append("\\pichgoal")
        .append(bornds[3]).append("\\wmetafile8").append("}}}}").
        append(
            "\n");
    // Every shape is followed by a section-default trailer; appendPictureShape writes the same
    // one.
    buff.append("\\sectd\\linex0\\endnhere\\sectdefaultcl");
    buff.append("\n");
    out.write(buff.toString());
  }

  /**
   * Writes an empty, borderless shape behind the text whose only visible part is the fill color.
   * Width and height use the same units as \picwgoal and \pichgoal.
   */
  private void appendPictureShape(int width,
                                  int height,
                                  Color color) {
    StringBuffer buff = new StringBuffer(256);

    buff.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
        .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
        .append(
            "{\\fldrslt");
    buff.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
        .append("\\shpleft0\\shptop0\\shpright")
        .append(width)
        .append("\\shpbottom")
        .append(height);
    buff.append(
        "\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
    buff.append("{\\sp{\\sn shapeType}{\\sv ").append(202).append("}}")
        .append(
            "{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");

    buff.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
    buff.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
        .append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
    buff.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}")
        .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
        .append(
            "{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    buff.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append(
        "{\\sp{\\sn dyTextTop}{\\sv 0}}")
        .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
        .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
    buff.append("{\\shptxt\\pard\\plain")
        .append("\\li0\\ri0\\widctlpar")
        .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
    buff.append("{\\fs").append(24);

    buff.append(' ').append("\\par");
    buff.append("}}}}}");
    buff.append("{{\\pict{\\*\\picprop\\defshp")
        .append("{\\sp{\\sn shapeType}{\\sv ").append(75).append("}}")
        .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
        .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(color))
        .append("}}")
        .append("{\\sp{\\sn fFilled}{\\sv ").append(1).append("}}")
        .append("{\\sp{\\sn fBehindDocument}{\\sv ").append(1).append("}}")
        .append("{\\sp{\\sn fLayoutInCell}{\\sv ").append(1).append("}}");

    buff.append("}");
    buff.append(
        "\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
        .append("\\picwgoal")
        .append(width)
        .append("\\pichgoal")
        .append(height).append("\\wmetafile8").append("}}}}").append("\n");

    buff.append("\\sectd\\linex0\\endnhere\\sectdefaultcl");
    buff.append("\n");
    out.write(buff.toString());
  }
  
}
