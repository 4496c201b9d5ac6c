package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptCategoryNode extends JetRptContainer
{

  public JetString categoryName; 
  
  public JetRptCategoryNode()
  {
    initFields();
  }
  
  /**
   * constructor
   * @param categoryName String
   */ 
  public JetRptCategoryNode(String categoryName)
  {
    // this() must come first: it creates categoryName, which setCategoryName needs.
    this();
    setCategoryName(categoryName);
  }
    
  /**
   * Get the value to the object property categoryName.
   * @return the value to the object property categoryName
   * @see #setCategoryName
   */
  public String getCategoryName()
  {
    return categoryName.get();
  }
  /**
   * Set the value to the object property categoryName.
   * @param value - the value to be set for the object property categoryName
   * @see #getCategoryName
   */
  public void setCategoryName(String value)
  {
    categoryName.set(value);
  }

  
  public String getInstancePrefix()
  {
      return "CategoryNode";
  }
  
  public HashMap getIndecialMap()
  {
      // Built once and cached in this class's own static field; the check is repeated inside the
      // lock so concurrent first calls do not both build it.
      if(indecialMapCache == null)
      {
          synchronized(getClass())
          {
              if(indecialMapCache == null)
              {
                  HashMap _map = new HashMap();
                  HashMap _4hashmap = super.getIndecialMap();
                  _map.putAll(_4hashmap);
                  // CategoryName takes the first index after the inherited entries, e.g. 5 when
                  // the parent map holds 5.
                  int i = _4hashmap.size();
                  int j = i ;
                  _map.put("CategoryName", j++);
                  indecialMapCache = _map;
              }
          }
      }
      return indecialMapCache;
  }
  private static HashMap indecialMapCache = null;
  private void initFields()
  {
      // Same key as in getIndecialMap.
      categoryName = new JetString(this, "CategoryName", "category");
     
  }

}
