/*
 * Report object holding a name and a value as two string properties, created with each instance;
 * getIndecialMap appends their indexes after the superclass's in a static map that is built once.
 */
package jet.report;

import jet.controls.JetString;

public class JetRptPropertyComponent extends JetRptObject {

  public JetString propertyName = new JetString(this, "propertyName");
  public JetString propertyValue = new JetString(this, "propertyValue");

  public JetRptPropertyComponent() {

  }

  public String getInstancePrefix() {
    return "PropertyComponent";
  }

  private static java.util.HashMap indexMap = null;

  public java.util.HashMap getIndecialMap() {
    // For example, a 12-entry superclass map gives propertyName 12 and propertyValue 13.
    if (indexMap == null) {
      synchronized(getClass()) {
        if (indexMap == null) {
          java.util.HashMap map = new java.util.HashMap();
          java.util.HashMap indecialMap = super.getIndecialMap();
          map.putAll(indecialMap);
          int size = indecialMap.size();
          map.put("propertyName", size++);
          map.put("propertyValue", size++);
          indexMap = map;
        }
      }
    }
    return indexMap;
  }

}
