/*
 * Collects alignment, wrap, border and fill settings for one HSSFFont and turns them into a POI
 * HSSFCellStyle through createStyle. The equal method compares every setting except the font.
 * Biff8WorkBookWrap therefore keys its style lists by font and uses equal to reuse an existing
 * style within a list.
 */
package jet.export.excel.v7x;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

class Biff8Style
{
  /**
   * Set to null by createStyle, so getFont is only meaningful before the style is created.
   */
  private HSSFFont font;
  private HSSFCellStyle cellStyle;
  private short fillPattern;
  /**
   * A value of -1 means no fill is applied, and fillPattern is then ignored.
   */
  private short fillForegroundColor; 
  private boolean wrapText;
  private short alignment;
  private short verticalAlignment;
  private short borderLeft;
  private short borderTop;
  private short borderBottom;
  private short borderRight;
  /**
   * A border color of -1 suppresses that side. Fields start at 0, not -1, so a side whose setters
   * were never called is still written, with style 0 and color 0.
   */
  private short leftBorderColor;
  private short rightBorderColor;
  private short topBorderColor;
  private short bottomBorderColor;

  public Biff8Style(HSSFFont font)
  {
    this.font = font;
  }

  public void setBorderRight(short borderRight)
  {
    this.borderRight = borderRight;
  }

  public void setBorderLeft(short borderLeft)
  {
    this.borderLeft = borderLeft;
  }

  public void setBorderBottom(short borderBottom)
  {
    this.borderBottom = borderBottom;
  }

  public void setBorderTop(short borderTop)
  {
    this.borderTop = borderTop;
  }

  public void setRightBorderColor(short rightBorderColor)
  {
    this.rightBorderColor = rightBorderColor;
  }
  
  public void setLeftBorderColor(short leftBorderColor)
  {
    this.leftBorderColor = leftBorderColor;
  }

  public void setBottomBorderColor(short bottomBorderColor)
  {
    this.bottomBorderColor = bottomBorderColor;
  }

  public void setTopBorderColor(short topBorderColor)
  {
    this.topBorderColor = topBorderColor;
  }

  public void setVerAlignment(short verticalAlignment)
  {
    this.verticalAlignment = verticalAlignment;
  }

  public void setAlignment(short alignment)
  {
    this.alignment = alignment;
  }

  public void setWrap(boolean flag)
  {
    wrapText = flag;
  }

  public void setFillPattern(short fillPattern)
  {
    this.fillPattern = fillPattern;
  }
  
  public void setFillForegroundColor(short fillForegroundColor)
  {
    this.fillForegroundColor = fillForegroundColor ;
  }
 
  /**
   * Checks wrap, both alignments, each border style and color, and the fill color and pattern. Two
   * styles that differ only in fillPattern are unequal, even if both fill colors are -1 and the
   * pattern would never be applied.
   */
  public boolean equal(Biff8Style style)
  {
    return wrapText != style.wrapText ? false :
      (
        alignment != style.alignment ? false :
          (

            verticalAlignment != style.verticalAlignment ? false :
              (
                borderLeft != style.borderLeft ? false : (

                  leftBorderColor != style.leftBorderColor ? false :
                    (

                      borderTop != style.borderTop ? false :
                        (

                          topBorderColor != style.topBorderColor ? false :
                            (

                              borderRight != style.borderRight ? false :
                                (

                                  rightBorderColor != style.rightBorderColor ? false :
                                    (

                                      borderBottom != style.borderBottom ? false :
                                        (

                                          bottomBorderColor != style.bottomBorderColor ? false :
                                            (
                                              fillForegroundColor != style.fillForegroundColor? false :
                                              (fillPattern != style.fillPattern? false:true)
                                            )))))))))));
  }

  HSSFFont getFont()
  {
    return font;
  }

  HSSFCellStyle getStyle()
  {
    return cellStyle;
  }

  /**
   * Each call creates a new workbook style and reassigns cellStyle; reuse depends on the caller
   * checking equal first.
   */
  HSSFCellStyle createStyle(HSSFWorkbook workbook)
  {
    this.cellStyle = workbook.createCellStyle();
    cellStyle.setFont(font);
    font = null;
    
    // The pattern is written only together with a fill color.
    if(this.fillForegroundColor != -1)
    {
      cellStyle.setFillForegroundColor(this.fillForegroundColor);
      cellStyle.setFillPattern (this.fillPattern );
    }
    
    cellStyle.setWrapText(wrapText);
    cellStyle.setAlignment(alignment);   
    cellStyle.setVerticalAlignment(verticalAlignment);

    // Each side's style and color are written as a pair, controlled only by that side's color.
    if (leftBorderColor != -1)
    {
      cellStyle.setBorderLeft(borderLeft);
      cellStyle.setLeftBorderColor(leftBorderColor);
    }

    if (topBorderColor != -1)
    {
      cellStyle.setBorderTop(borderTop);
      cellStyle.setTopBorderColor(topBorderColor);
    }

    if (rightBorderColor != -1)
    {
      cellStyle.setBorderRight(borderRight);
      cellStyle.setRightBorderColor(rightBorderColor);
    }

    if (bottomBorderColor != -1)
    {
      cellStyle.setBorderBottom(borderBottom);
      cellStyle.setBottomBorderColor(bottomBorderColor);
    }

    return cellStyle;
  }
}
