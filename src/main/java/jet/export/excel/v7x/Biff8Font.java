/*
 * Holds font attributes until createFont builds a POI HSSFFont in a given workbook and keeps it
 * for getFont. Calling equal compares height, bold, italic and color but not the name, so matching
 * fonts can be reused within one name.
 */
package jet.export.excel.v7x;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

class Biff8Font
{
  private String name;
  private HSSFFont font;
  private short fontHeight;
  private boolean italic;
  private boolean bold;
  private short colorIndex;

  public Biff8Font(String name)
  {
    this.name = name;
  }

  public void setColorIndex(short colorIndex)
  {
    this.colorIndex = colorIndex;
  }

  public void setBold(boolean flag)
  {
    bold = flag;
  }

  public void setItalic(boolean flag)
  {
    italic = flag;
  }

  public HSSFFont createFont(HSSFWorkbook book)
  {
    font = book.createFont();
    font.setFontName(name);
    // The name is cleared once the font exists, so getName returns null after createFont.
    name = null;
    font.setFontHeightInPoints(fontHeight);
    // Bold maps to weight 700; anything else maps to 400.
    font.setBoldweight(bold ? (short) 700 : (short) 400);
    font.setItalic(italic);
    font.setColor(colorIndex);

    return font;
  }

  void setFontHeightInPoints(short fontHeight)
  {
    this.fontHeight = fontHeight;
  }

  public HSSFFont getFont()
  {
    return font;
  }

  public boolean equal(Biff8Font font)
  {
    return fontHeight != font.fontHeight ? false :
      (
        bold != font.bold ? false : (

          italic != font.italic ? false : (

            colorIndex != font.colorIndex ? false : true
          )));
  }

  public String getName()
  {
    return name;
  }
}
