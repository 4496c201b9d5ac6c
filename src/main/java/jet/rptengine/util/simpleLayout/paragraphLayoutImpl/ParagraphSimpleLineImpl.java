/*
 * Collects the elements of one paragraph line in insertion order and derives the line's height
 * from them. getMaxObjectsHeight sorts elements by type: text supplies height and baseline,
 * control symbols supply their tab height, and other content supplies its plain height.
 * getMaxLineHeight then applies the spacing rule stored by setSpacingLineInfo on top of that
 * height.
 */
package jet.rptengine.util.simpleLayout.paragraphLayoutImpl;

import java.util.Vector;

import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphSimpleLine;

public class ParagraphSimpleLineImpl implements ParagraphSimpleLine
{
  private Vector elements = new Vector();
  
  public boolean spacingType = true;
  public float spacingLine = 0;
  
  public ParagraphSimpleLineImpl()
  {
  }


  public Vector getElements(){
    
    return elements;
    
  }

  public int getLineHeight()
  {
    if(elements!=null&&elements.size()>0){
      // The slots are [max text or symbol height, max text baseline, max other height]. Example:
      // text 20 high with baseline 15 beside a block 30 high gives max(20, 20-15+30) = 35. An
      // empty line gives 0.
      int[] maxHeights = getMaxObjectsHeight(elements);
      int maxHeight1 = maxHeights[0];
      int maxHeight2 = maxHeights[0]-maxHeights[1]+maxHeights[2];
      return Math.max(maxHeight1, maxHeight2);
    }
    else
      return 0;
  }

  public int getMaxLineHeight() 
  {
    return getLineSpacing();
  }
  
  public void addLineElement(ParagraphContent e){
    
    elements.add(e);
    
  }
  
  public static int[] getMaxObjectsHeight(Vector items)
  {
    int[] maxHeight = new int[3];
    
    int i;
    for(i=0; i<items.size(); i++){
      
      if(items.elementAt(i) instanceof ParagraphSimpleText) {
        maxHeight[0] = Math.max(maxHeight[0], ((ParagraphSimpleText)(items.elementAt(i))).getTextHeight());
        maxHeight[1] = Math.max(maxHeight[1], ((ParagraphSimpleText)(items.elementAt(i))).getTextBaseLineY());
      }
      else if (items.elementAt(i) instanceof ParagraphControlSymbol)
        maxHeight[0] = Math.max(maxHeight[0], ((ParagraphControlSymbol)(items.elementAt(i))).getTabHeight());
      else
        maxHeight[2] = Math.max(maxHeight[2], ((ParagraphContent)(items.elementAt(i))).getHeight());
    }
    
    return maxHeight;
  }
  
  /**
   * spacing Line Info
   * @param type percentage or fixed, true for percentage, false for fixed
   * @param spacing line spacing factor or fixed spacing value
   */
         
  public void setSpacingLineInfo(boolean type, float spacing) {
    spacingType = type;
    spacingLine = spacing;
  }
  
  public int getLineSpacing() 
  {
    int nlineheight = getLineHeight();
    int ntextheight = getLineTextHeight();
    
    if (spacingType) // percentage
      return (int)(nlineheight + ntextheight*(spacingLine-1));
    else {  // fixed spacing value
      if (spacingLine>0) {
        if (nlineheight>spacingLine)  
          return nlineheight;
        else  
          return (int)spacingLine;
      }
      else 
        return (int)Math.abs(spacingLine);
    }
  }
  

  public int getLineTextHeight()
  {
    if(elements!=null&&elements.size()>0){
      return getMaxTextHeight(elements);
    }
    else
      return 0;
  }
  
  public static int getMaxTextHeight(Vector items)
  {
    int max = 0;
    
    int i;
    for(i=0; i<items.size(); i++){
      if(items.elementAt(i) instanceof ParagraphSimpleText) {
        max = Math.max(max, ((ParagraphSimpleText)(items.elementAt(i))).getTextHeight());        
      }
    }
    return max;
  }

}
