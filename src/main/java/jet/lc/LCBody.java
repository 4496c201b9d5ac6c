/*
 * Declares the body element's style accessors: border styles, widths and colors, margins and
 * paddings as arrays in units, a style class and a background color, on top of the LCElement,
 * JetContainable and IRptBody contracts.
 */
package jet.lc;

import java.awt.Color;

import jet.controls.JetContainable;
import jet.ireport.IRptBody;

public interface LCBody extends LCElement,JetContainable,IRptBody
{
  public int[] getBorderStyles();

  public void setBorderStyles(int[] overflow);

  public int[] getBorderWidthsInUnit();

  public void setBorderWidthInUnit(int[] borderWidth);

  public Color[] getBorderColors();

  public void setBorderColors(Color[] borderColor);

  public int[] getMarginsInUnit();

  public void setMarginsInUnit(int[] margins);

  public int[] getPaddingsInUnit();

  public void setPaddingsInUnit(int[] composes);
  
  public String getEleClass();
  
  public void setEleClass(String eleClass);
  
  public Color getBackground();
  
  public void setBackground(Color bgColor);

}
