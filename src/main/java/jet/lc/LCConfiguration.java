/*
 * Declares the configuration element. It has the same array-based border, margin, padding, class
 * and background accessors as the body, plus a height in units, a default-shown flag, an emptiness
 * check, a list of all elements and the data set it uses.
 */
package jet.lc;

import java.awt.Color;
import java.util.List;

import jet.controls.JetContainable;
import jet.reportset.DataSet;

public interface LCConfiguration extends LCElement, JetContainable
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

  public void setHeightInUnit(int heightInUnit);

  public int getHeightInUnit();

  public boolean isDefaultShowed();

  public void setDefaultShowed(boolean defaultShowed);

  public boolean isEmpty();

  public List getAllElements();

  /**
   * The used data set is read and written through this pair alone.
   */
  public DataSet getUsedDataSet();

  public void setUsedDataSet(DataSet dataSet);

}
