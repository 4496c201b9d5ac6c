/*
 * Links a report object, through refObject, with a table in propComp that maps property names to
 * lists of string values. afterInit moves any child property components into that table and
 * removes the children. The other methods read, append, replace or delete the value lists in the
 * table.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Holds property mappings for the report object this component refers to.
 */
public class JetRptViewComponent extends JetRptContainer {
  public JetQualifyReference refObject;
  /**
   * Not read by any method here.
   */
  public String viewName = null;

  public String getInstancePrefix() {
    return "ViewComponent";
  }

  public JetMappingTable propComp;

  public void afterInit() {
    /* move the properties defined by child PropertyComponents into the
       mapping table and remove those children. */
    if (!bAfterInited) {
      super.afterInit();
      if (getChildren().size() > 0) {
        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        int i = getChildren().size();
        while(--i >= 0) {
          JetRptPropertyComponent jet = (JetRptPropertyComponent)getChildren().get(i);
          String propName = jet.propertyName.get();
          String propValue = jet.propertyValue.get();
          List valList = new Vector(2);
          valList.add(propValue);
          propComp.addMapping(propName, valList);
          bcl.remove(jet);
        }
      }
    }
  }

  public JetObject getReferToObject() {
    return (JetObject)refObject.getObject();
  }

  public Map getPropertyMappingHash() {
    // Returns the table's own map, so changes made through it change the mappings.
    return propComp.getMappingHash();
  }

  /**
   * Adds a one-value list for the name through addMapping.
   */
  public void appendPropertyMapping(String propName, String propValue) {
    List valList = new Vector(2);
    valList.add(propValue);
    propComp.addMapping(propName, valList);
  }

  /**
   * Removes the name's list and empties it. The return value is true only if a list existed.
   */
  public boolean deletePropertyMapping(String propName) {
    List propList = null;
    propList = (List)propComp.getMappingHash().remove(propName);
    if (propList != null) {
      propList.clear();
    }

    return propList != null;
  }

  public boolean isPropertyMappingEmpty() {
    return propComp.getMappingHash().size() == 0;
  }

  public void addPropertyMappingValue(String propName, String propValue) {
    // Null values are ignored. A missing list is created and registered before the value is
    // appended.
    if (propValue == null) {
      return;
    }
    List valList = (List)propComp.getMappingHash().get(propName);
    if (valList == null) {
      valList = new Vector(2);
      propComp.addMapping(propName, valList);
    }
    valList.add(propValue);
  }


  /**
   * Null values are refused. With no list, a new one-element list is made and idx is ignored. For
   * a two-element list: idx 2 or -1 appends, idx 3 returns false, and idx 0 replaces the first
   * value.
   */
  public boolean setPropertyMappingValue(String propName, String propValue, int idx) {
    if (propValue == null) {
      return false;
    }
    List valList = (List)propComp.getMappingHash().get(propName);
    if (valList != null) {
      if (idx == valList.size()) {
        valList.add(idx, propValue);
      } else if (idx < 0) {
        valList.add(propValue);
      } else if (idx >= valList.size()) {
        return false;
      } else {
        valList.set(idx, propValue);
      }
    } else {
      valList = new Vector(2);
      valList.add(propValue);
      propComp.addMapping(propName, valList);
    }

    return true;
  }

  private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap() {
    // Lazy, double-checked build. refObject and PropertyComponents take the two indices after the
    // inherited ones.
    if (indecialMapCache == null) {
      synchronized(this.getClass()) {
        if (indecialMapCache == null) {
          HashMap deepDup = new HashMap();
          HashMap superDup = super.getIndecialMap();
          deepDup.putAll(superDup);
          int len = superDup.size();

          deepDup.put("refObject", len++);
          deepDup.put("PropertyComponents", len++);

          indecialMapCache = deepDup;
        }
      }
    }
    return indecialMapCache;
  }

  public JetRptViewComponent() {
    // Both properties are created here, so each instance has them before afterInit runs.
    refObject = new JetQualifyReference(this, "refObject");
    propComp = new JetMappingTable(this, "PropertyComponents");
  }

  /**
   * Builds an empty component and points it at o.
   */
  public JetRptViewComponent(JetObject o) {
    this();
    refObject.setObject(o);
  }
}
