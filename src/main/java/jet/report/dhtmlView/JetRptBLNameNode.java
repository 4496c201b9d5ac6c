package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptBLNameNode extends JetRptObject
{
  public JetString blColumnName;
  public JetBoolean cubeFlag;
  
  public JetRptBLNameNode()
  {
    // Fields must exist before any setter runs; the String constructor depends on this.
    initFields();
  }
  /**
   * constructor
   * @param blColumnName String
   */ 
  public JetRptBLNameNode(String blColumnName)
  {
    // this() must come first: it creates blColumnName, which the setter below needs.
    this();
    setBLColumnName(blColumnName);
  }
  /**
   * Get the value to the object property blColumnName.
   * @return the value to the object property blColumnName
   * @see #setBLColumnName
   */
  public String getBLColumnName()
  {
    return blColumnName.get();
  }
  /**
   * Set the value to the object property blColumnName.
   * @param value - the value to be set for the object property blColumnName
   * @see #getBLColumnName
   */
  public void setBLColumnName(String value)
  {
    blColumnName.set(value);
  }
  
  public String getInstancePrefix()
  {
      return "BLNameNode";
  }
  
  public HashMap getIndecialMap()
  {
      // Built once per class and cached; the second null check inside the lock keeps two first
      // callers from both building it.
      if(indecialMapCache == null)
      {
          synchronized(getClass())
          {
              if(indecialMapCache == null)
              {
                  HashMap _map = new HashMap();
                  HashMap _4hashmap = super.getIndecialMap();
                  _map.putAll(_4hashmap);
                  // New keys are numbered after the inherited ones: with n inherited entries,
                  // BLColumnName gets n and CubeFlag n+1.
                  int i = _4hashmap.size();
                  int j = i ;
                  _map.put("BLColumnName", j++);
                  _map.put("CubeFlag", j++);
                  indecialMapCache = _map;
              }
          }
      }
      return indecialMapCache;
  }
  private static HashMap indecialMapCache = null;
  private void initFields()
  {
      // These names match the keys used in getIndecialMap.
      blColumnName = new JetString(this, "BLColumnName");
      cubeFlag = new JetBoolean(this, "CubeFlag");
     
  }

}
