/*
 * Declares print page settings: page type as a code and as a string, orientation, size and margins
 * in units, and separate page width and height getters.
 */
package jet.lc;

public interface LCPrintPage extends LCElement
{

  public int getPageType();

  public String getPageTypeStr();

  public void setPageTypeStr(String pageType);

  public int getPageOrient();

  public void setPageOrient(int orient);

  public int getWidthInUnit();

  public void setWidthInUnit(int width);

  public int getHeightInUnit();

  public void setHeightInUnit(int height);

  public int[] getMarginsInUnit();

  public void setMarginsInUnit(int[] margins);

  public int getPageWidthInUnit();

  public int getPageHeightInUnit();

}
