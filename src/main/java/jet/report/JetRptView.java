/*
 * Represents a view container whose state lives in property objects: open or closed status, page
 * mode, CSS file name, current page index and a style list. The accessors wrap these properties.
 * getIndecialMap appends their indices after the inherited ones, and getDisplayName falls back to
 * the instance name when none is set.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;

public class JetRptView extends JetRptContainer{
    public JetRptView() {
    }

    // constants
    public static final int OPEN = 0;
    public static final int CLOSE = 1;
    public static final String LOGIC_PAGE = EnumerationConstant.PAGEMODE[0];
    public static final String PHYSICAL_PAGE = EnumerationConstant.PAGEMODE[1];

    // properties
    private JetNumber statusProp = new JetNumber(this, "status", OPEN);
    /**
     * The page mode starts as the physical page mode.
     */
    private JetString pageModeProp = new JetString(this, "pageMode", PHYSICAL_PAGE);

    private JetString cssFileNameProp = new JetString(this, "CSSFileName");

    public JetNumber currentPageIndex = new JetNumber(this, "currentPageIndex");

    public JetVector styleList = new JetVector(this, "StyleList");

    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap() {
      // Lazy, double-checked build of the index map. Five entries follow the superclass entries,
      // in the order listed.
      if (indecialMapCache == null) {
        synchronized(this.getClass()) {
          if (indecialMapCache == null) {
            HashMap deepDup = new HashMap();
            HashMap superDup = super.getIndecialMap();
            deepDup.putAll(superDup);
            int len = superDup.size();
            deepDup.put("StyleList", len++);
            deepDup.put("CSSFileName", len++);
            deepDup.put("currentPageIndex", len++);
            deepDup.put("status", len++);
            deepDup.put("pageMode", len++);
            indecialMapCache = deepDup;
          }
        }
      }
      return indecialMapCache;
    }

    public int getStatus()
    {
      return statusProp.get();
    }

    public void setStatus(int iStatus)
    {
      statusProp.set(iStatus);
    }

    public void setCSS(String cssFile)
    {
      cssFileNameProp.set(cssFile);
    }

    public String getCSSFileName()
    {
      return cssFileNameProp.get();
    }

    public String getPageMode()
    {
      return pageModeProp.get();
    }

    public void setPageMode(String aPageMode)
    {
      pageModeProp.set(aPageMode);
    }

    public String getInstancePrefix()
    {
      return "View";
    }

    public boolean canBeBrowse()
    {
      return false;
    }

    public String getDisplayName()
    {
      // A blank or whitespace-only display name is replaced by the instance name and stored, so
      // the getter also writes the property.
      if (displayName.get().trim().length() == 0)
      {
        displayName.set(getInstName()) ;
      }
      return displayName.get();
    }
}
