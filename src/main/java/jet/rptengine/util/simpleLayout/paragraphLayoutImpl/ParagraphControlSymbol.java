/*
 * Represents a tab or paragraph-end marker within a line. For a tab, the stops array holds tab
 * positions searched in order, with alignment and leaders as parallel arrays. getStop,
 * getAlignment and getLeader each pick the first stop beyond the current text width, and getStop
 * falls back to multiples of defaultTabStop when none qualify. The width reported to the line is
 * whatever setTabWidth stored, and its height comes from the font set by either setFont overload.
 */
package jet.rptengine.util.simpleLayout.paragraphLayoutImpl;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.datastream.ParagraphTools;
import jet.report.JetRptObject;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;
import jet.util.FontSets;

public class ParagraphControlSymbol implements ParagraphContent
{
  private boolean isTab;
  private boolean isEnd;

  /**
   * stops, alignment and leaders are indexed together, so alignment and leaders must be at least
   * as long as stops whenever a stop can be matched.
   */
  private int[] stops;
  private int[] alignment;
  private int[] leaders;
  /**
   * Records the leader of the stop last matched by getAlignment(int); it is not reset when no stop
   * matches.
   */
  private int leader=0;
  private int tabWidth=0;
  private int reserved;
  private int defaultTabStop;
  private Font font;
  private int height;
  private int x;
  private int y;
  private JetRptObject template;
  
  public ParagraphControlSymbol()
  {
    isEnd = false;
  }

  
  public ParagraphControlSymbol(boolean isTrue)
  {
    isEnd = isTrue;
  }
  
  public boolean getIsEnd()
  {
    return isEnd;
  }


  public void setIsEnd(boolean end)
  {
    isEnd = end;
  }

  
  public void setDefaultTabStop(int w)
  {
    defaultTabStop = w;
  }
  
  public void setStops(int[] s)
  {
    stops=s;
  }
  
  public int[] getStops()
  {
    return stops;
  }
  
  public void setTabWidth(int w)
  {
    tabWidth = w;
  }
  
  public int getTabWidth()
  {
    return tabWidth;
  }
  
  public void setAlignment(int[] a)
  {
    alignment=a;  
  }
  
  public void setLeaders(int[] l)
  {
    leaders=l;  
  }
  
  public int[] getAlignment()
  {
    return alignment;  
  }
  
  
  public void setIsTab(boolean is)
  {
    isTab=is; 
  }
  
  public boolean getIsTab()
  {
    return isTab;  
  }

  /**
   * Returns the first stop strictly greater than textWidth, so stops {100, 200} with width 150
   * give 200. With no such stop, defaultTabStop is multiplied by the integer quotient plus one:
   * width 250 with default 72 gives (3+1)*72 = 288. defaultTabStop must be nonzero on this path.
   */
  public int getStop(int textWidth)
  {
    int stopIndex = -1;
    
    if (stops!=null && stops.length>0) {
      for (int i=0; i<stops.length; i++){
        if (textWidth < stops[i]) {
          stopIndex = i;
          break;
        }
      }
    }
    
    if (stopIndex!=-1)
      return stops[stopIndex];
    else {
      int multiple = Math.round(textWidth/defaultTabStop)+1;
      return defaultTabStop*multiple;
    }
  }
  
  /**
   * Uses the same stop search as getStop. A match also stores that stop's leader for getLeader(),
   * while no match returns 0 and leaves the stored leader alone.
   */
  public int getAlignment(int textWidth)
  {
    int stopIndex = -1;
    
    if (stops!=null && stops.length>0) {
      for (int i=0; i<stops.length; i++){
          if (textWidth < stops[i]) {
            stopIndex = i;
            break;
          }
      }
    }
    
    if (stopIndex!=-1) {
      leader=leaders[stopIndex];
      return alignment[stopIndex];
    }
    else
      return 0;
  }
  
  public int getLeader(int textWidth)
  {
    int stopIndex = -1;
    
    if (stops!=null && stops.length>0) {
      for (int i=0; i<stops.length; i++){
          if (textWidth < stops[i]) {
            stopIndex = i;
            break;
          }
      }
    }
    
    if (stopIndex!=-1)
      return leaders[stopIndex];
    else
      return 0;
  }
  
  public int getLeader()
  {
    return leader;
  }
  
  public void setFont(Font controlfont)
  {
    font = controlfont;
  }

  public void setFont(int size)
  {
    font = FontSets.getFont("Arial", Font.BOLD, size);
  }

  /**
   * Measures the font set by the last setFont call and converts the pixel height with Unit.
   */
  public int getTabHeight()
  {
    return Unit.convertPixelToUnit(ParagraphTools.textHeight(font));
  }
  

  public int getWidth(){
    return tabWidth;
  }
  
  public int getHeight(){
    return height;
  }
  public int getX(){
    return x;
  }
  public int getY(){
    return y;
  }
  
  public JetRptObject getTemplate(){
    return template;
  }
  
  public void setTemplate(JetRptObject obj){
    template = obj;
  }

  public void setX(int _x){
    x = _x;
  }
  
  
}
