package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptDHTMLView extends JetRptContainer
{

  /**
   * Created by the field initializer, so it exists before any constructor body runs; the key
   * matches getIndecialMap.
   */
  public JetString dhtmlViewName = new JetString(this, "DHTMLViewName", "DHTMLView");
  
  /**
   * Get the value to the object property dhtmlViewName.
   * @return the value to the object property dhtmlViewName
   * @see #setDhtmlViewName
   */
  public String getDhtmlViewName()
  {
    return dhtmlViewName.get();
  }
  /**
   * Set the value to the object property dhtmlViewName.
   * @param value - the value to be set for the object property dhtmlViewName
   * @see #getDhtmlViewName
   */
  public void setDhtmlViewName(String value)
  {
    dhtmlViewName.set(value);
  }
  
  public String getInstancePrefix()
  {
      return "DHTMLView";
  }

  public HashMap getIndecialMap()
  {
      // Built once per class and cached; the check is repeated inside the lock so two first
      // callers do not both build it.
      if(indecialMapCache == null)
      {
          synchronized(getClass())
          {
              if(indecialMapCache == null)
              {
                  HashMap _map = new HashMap();
                  HashMap _4hashmap = super.getIndecialMap();
                  _map.putAll(_4hashmap);
                  // DHTMLViewName is numbered right after the inherited entries: index n when the
                  // parent map holds n.
                  int i = _4hashmap.size();
                  int j = i ;
                  _map.put("DHTMLViewName", j++);
                 
                  indecialMapCache = _map;
              }
          }
      }
      return indecialMapCache;
  }
  private static HashMap indecialMapCache = null;
 
}
