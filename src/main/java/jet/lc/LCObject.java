/*
 * Declares the top-level layout object as a report. It links content, configuration, aid objects
 * and title bar settings, and carries title, description, author, auto-refresh settings and a
 * style class.
 */
package jet.lc;

import jet.ireport.IReport;

public interface LCObject extends LCElement, IReport
{
  public LCContent getContent();

  /**
   * The method is spelled getConfigration, and implementers must match that name.
   */
  public LCConfiguration getConfigration();

  public LCAidObjects getAidObjects();

  public String getTitle();

  public void setTitle(String nanme);

  public String getDescription();

  public void setDescription(String desc);

  public String getAuthor();

  public void setAuthor(String desc);

  public String getAuthorEMail();

  public void setAuthorEMail(String desc);

  public boolean isEnableAutoRefresh();

  public void enableAutoRefresh(boolean enable);

  public int getAutoRefreshType();

  public void setAutoRefreshType(int autoRefreshType);

  public int getRefreshInterval();

  public void setRefreshInterval(int refreshInterval);

  public String getEleClass();

  public void setEleClass(String eleClass);

  public LCTitleBar getTitleBarSettings();

}
