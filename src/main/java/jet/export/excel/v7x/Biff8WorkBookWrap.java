/*
 * Wraps a POI HSSFWorkbook and reuses fonts, cell styles and palette colors so that identical
 * settings share one workbook object. Fonts are cached in lists per font name and matched with
 * Biff8Font.equal. Styles are cached in lists per HSSFFont and matched with Biff8Style.equal.
 * Colors are first collected with registerColor, then written to the custom palette by
 * regiseterFinished, and looked up with getColorIndex. output adds a placeholder sheet when no
 * sheet was created, so the written file always has at least one sheet.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.imp.xls.Palette;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

class Biff8WorkBookWrap
{
  private HSSFWorkbook workbook;
  private HSSFPalette palette; 
  private Palette colorPalette;
  private Hashtable fontMap;
  private Hashtable styleMap;
  /**
   * Becomes false only through this wrapper's createSheet.
   */
  private boolean noSheet = true;

  Biff8WorkBookWrap()
  {
    this.workbook = new HSSFWorkbook();
    workbook.createCellStyle();
    palette = workbook.getCustomPalette();
    colorPalette = new Palette();
    fontMap = new Hashtable();
    styleMap = new Hashtable();
  }

  public HSSFSheet createSheet(String name)
  {
    noSheet = false;
    return workbook.createSheet(name);
  }

  public void output(BufferedOutputStream out) throws IOException
  {
    if(noSheet)
    {
       if(JRLog.isTrace(6))
            JRLog.trace(6,"There is not any object is wroten to excel result file");
      workbook.createSheet("1");     
    }
    workbook.write(out);
  }

  void clear()
  {
    // After clear, every member is null and the wrapper cannot be used again.
    fontMap.clear();
    fontMap = null;
    styleMap.clear();
    styleMap = null;
    workbook = null;
    palette = null;
    colorPalette = null;
  }

  void registerColor(Color color)
  {
    // Registration only records the color; the POI palette is not changed until regiseterFinished
    // runs.
    colorPalette.addColor(toRgb(color));
  }

  void regiseterFinished()
  {
    colorPalette.merge();
    int[] colorValues = colorPalette.rgch;

    // registered colors are written to the palette starting at index 8
    int paletteIndex = 8;
    // Each merged value is unpacked as 0xRRGGBB. For example, 0x336699 gives r 0x33, g 0x66, b
    // 0x99, written at index 8, the next value at 9, and so on.
    for(int i = 0;i < colorValues.length;i++)
    {     
     int currentColor = colorValues[i];
     byte b = (byte) (currentColor & 0xFF);
     currentColor >>= 8;
     byte g = (byte) (currentColor & 0xFF);
     currentColor >>= 8;     
     byte r = (byte) (currentColor & 0xFF);
     palette.setColorAtIndex((short)(paletteIndex++),r,g,b);
    }
  }

  short getColorIndex(Color color)
  {
    return (short) colorPalette.getColorIndex(toRgb(color));
  }

  private int toRgb(Color color)
  {
    // The alpha byte is masked off, so colors differing only in transparency map to the same
    // value.
    return color.getRGB() & 0x00FFFFFF;
  }

  Biff8Font createFont(String fontName)
  {
    return new Biff8Font(fontName);
  }

  HSSFFont getFont(Biff8Font font)
  {
    // The name is read here, before createFont clears it on the stored font.
    String name = font.getName();
    List fonts = (List) fontMap.get(name);
    
    if (fonts == null)
    {
      fonts = new ArrayList();
      fontMap.put(name,fonts);
    }

    int index = -1;

    for (int i = 0; i < fonts.size(); i++)
    {
      if (((Biff8Font) fonts.get(i)).equal(font))
      {
        index = i;
        break;
      }
    }

    if (index != -1)
      return ((Biff8Font) fonts.get(index)).getFont();

    HSSFFont mFont = font.createFont(workbook);
    // The passed wrapper itself is cached, so later equal fonts with the same name return this
    // HSSFFont.
    fonts.add(font);
    return mFont;
  }

  Biff8Style createStyle(HSSFFont font)
  {
    return new Biff8Style(font);
  }

  HSSFCellStyle getStyle(Biff8Style style)
  {
    // The font is read before createStyle clears it, and it is the key of the per-font list.
    HSSFFont font = style.getFont();
    List styles = (List) styleMap.get(font);
  
    if (styles == null)
    {
      styles = new ArrayList();
      styleMap.put(font,styles);
    }

    int index = -1;

    for (int i = 0; i < styles.size(); i++)
    {
      if (((Biff8Style) styles.get(i)).equal(style))
      {
        index = i;
        break;
      }
    }

    if (index != -1)
      return ((Biff8Style) styles.get(index)).getStyle();

    HSSFCellStyle cellStyle = style.createStyle(workbook);
    // The passed style is cached with its new HSSFCellStyle, so later equal styles for the same
    // font reuse it.
    styles.add(style);
    return cellStyle;
  }
}
