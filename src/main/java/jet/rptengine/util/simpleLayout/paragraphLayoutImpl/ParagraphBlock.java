/*
 * Holds the geometry of a non-text element on a paragraph line, together with its report template
 * and two layout flags. All values are set from outside and read back unchanged.
 */
package jet.rptengine.util.simpleLayout.paragraphLayoutImpl;

import jet.report.JetRptObject;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;

public class ParagraphBlock implements ParagraphContent
{
  /**
   * Both flags start false and change only through setCanSplit and setIsAutoFit.
   */
  private boolean canSplit = false;
  private int x;
  private int y;
  private int width;
  private int height;
  private JetRptObject template;
  private boolean autoFit = false;

  public ParagraphBlock()
  {
  }

  public int getWidth()
  {
    return width;
  }
  

  /**
   * Width and height are stored as given, with no range check.
   */
  public void setWidth(int w)
  {
    width = w;
  }

  public int getHeight()
  {
    return height;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public JetRptObject getTemplate()
  {
    return template;
  }

  public void setTemplate(JetRptObject block)
  {
    template = block;
  }

  public void setX(int tx)
  {
    x = tx;
  }
  
  public boolean canSplit()
  {
    return canSplit;
  }

  public void setCanSplit(boolean b)
  {
    canSplit = b;
  }
  
  public boolean isAutoFit()
  {
    return autoFit;
  }

  public void setIsAutoFit(boolean b)
  {
    autoFit = b;
  }
  
  public void setHeight(int h)
  {
    height = h;
  }
  
}
