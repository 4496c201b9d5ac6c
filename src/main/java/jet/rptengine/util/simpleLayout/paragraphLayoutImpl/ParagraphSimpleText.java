/*
 * Holds a run of text in one font, plus an optional second font that, once set, is used for width,
 * decimal-width and wrap measurements. A run can cover a slice of the full text, chosen by
 * startCharNum and splitWidth, and every measurement works on that slice through getText. Results
 * come from ParagraphTools in pixels and are converted with Unit. Text height and baseline are
 * cached on first use, so font, text and slice should be set before either is read.
 */
package jet.rptengine.util.simpleLayout.paragraphLayoutImpl;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.datastream.ParagraphTools;
import jet.report.JetRptObject;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;
import jet.util.FontSets;

public class ParagraphSimpleText implements ParagraphContent
{
  private String text;
  
  private Font font = null;
  private Font scriptFont = null;
  private int startCharNum = 0;

  // number of characters taken from startCharNum; 0 takes the rest of the text
  private int splitWidth;
  private boolean precision = true;
  private boolean widthFixed;

  /**
   * -1 means not yet computed; once filled, neither cache is cleared by any setter.
   */
  private int cachedTextHeight = -1;
  private int cachedBaseLineY = -1;   

  private JetRptObject template;
  private int x;
  private int y;
  private int width;
  private int height;

  
  public ParagraphSimpleText()
  {
  }

  public ParagraphSimpleText(String a_text, Font a_font)
  {
    text = a_text;
    font = a_font;
  }
  
  /**
   * Gives the same slice as getSplitText. For text "Hello world" with startCharNum 6, splitWidth 0
   * gives "world" and splitWidth 3 gives "wor". A start or end past the text length throws
   * StringIndexOutOfBoundsException.
   */
  public String getText()
  {
    String splitText; 
    if(splitWidth==0){
      splitText = text.substring(startCharNum);
    }
    else{
      splitText = text.substring(startCharNum, splitWidth+startCharNum);
    }
    return splitText;
  }


  public int getWidth(){
    return width;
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
  
  public String getAllText()
  {
    return text;
  }

  public void setFont(Font a_font)
  {
    font = a_font;
  }

  public void setFontWhenScript(Font a_font)
  {
    scriptFont = a_font;
  }

  public void setStartCharNum(int startPos)
  {
    startCharNum = startPos;
  }

  public int getStartCharNum()
  {
    return startCharNum;
  }
  
  public void setSplitWidth(int width)
  {
    splitWidth = width;
  }
  
  public int  getSplitWidth()
  {
    return splitWidth;
  }

  public String getSplitText()
  {
    String splitText;

    if(splitWidth==0){
      splitText = text.substring(startCharNum);
    }
    else{
      splitText = text.substring(startCharNum, splitWidth+startCharNum);
    }
    return splitText;
  }

  /**
   * When widthFixed is set, the stored width field is returned without measuring. Otherwise the
   * slice is measured in the second font when one is set, else in the main font.
   */
  public int getTextWidth()
  {
    int units = 0; 
    if (widthFixed) {
      units = getWidth();
    }
    else {
      if (scriptFont == null)
        units = Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText(), font, precision));
      else
        units = Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText(), scriptFont, precision));
    }  
    return units;
  }

  public int getScriptTextH()
  {
    return Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), scriptFont, precision)));      
  }


  public int getTextHeight()
  {
    // With no main font nothing is measured and -1 is returned, and the next call tries again.
    if (cachedTextHeight==-1 &&font != null)
      cachedTextHeight= Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), font, precision)));
     
    return cachedTextHeight;
  }

  /**
   * Returns the uncached height of the slice in the main font, unlike getScriptTextH, which uses
   * the second font.
   */
  public int getTextHeightWhenScript()
  {
    return Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), font, precision)));
  }

  public int getBeforeDecimalWidth()
  {
    int units = 0;
    if (scriptFont==null) {
      units = Unit.convertPixelToUnit(ParagraphTools.getWidthBeforeFirstDecimalUsePrecision(getText(),font, precision));
    }
    else {
      units = Unit.convertPixelToUnit(ParagraphTools.getWidthBeforeFirstDecimalUsePrecision(getText(),scriptFont, precision));
    }  
    return units;
  }

  /**
   * The width arrives in units and is converted to pixels before the wrap search; the returned
   * positions are passed through as ParagraphTools gives them.
   */
  public int[] getWrapPostion(int width)
  {
    int [] breakPos;
    if (scriptFont==null) {
      breakPos = ParagraphTools.getWrapPostionUsePrecision(getText(),font, Unit.convertUnitToPixel(width), precision);
    }
    else {
      breakPos = ParagraphTools.getWrapPostionUsePrecision(getText(),scriptFont, Unit.convertUnitToPixel(width), precision);
    }  
    return breakPos;
  }

  public int getWrapPostion()
  {
    return ParagraphTools.lastBreakPos(0, getText().length(), getText());
  }

  private Font createFont(int size)
  {
    return FontSets.getFont("Arial", Font.BOLD, size);
  }

  public Font getTextFont()
  {
    return font;
  }

  public Font getScriptFont()
  {
    return scriptFont;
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

  public boolean getPrecision()
  {
    return precision;
  }

  public void isHighPrecision(boolean on)
  {
    precision = on;
  }


  public void setText(String txt)
  {
    text = txt;
  }

  public void setScript(boolean isSup, boolean isSub)
  {
  }

  public int getTextBaseLineY()
  {
    // Unlike getTextHeight, this has no font check, so it measures with whatever font is set on
    // the first call.
    if(cachedBaseLineY==-1)
      cachedBaseLineY =(int)Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), font));
    return cachedBaseLineY;
  }

  public int getScriptBaseLineY()
  {
    return (int)Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), scriptFont));
  }

  public int getTextLeading()
  {
    return (int)Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), font));
  }
  
  public int getScriptLeading()
  {
    return (int)Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), scriptFont));
  }

}
