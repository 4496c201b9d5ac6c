/*
 * Defines one on-the-fly formula, held as a child of a JetRptFlyFormulaMeasureSet, with a role
 * type (detail, group or aggregation) kept as a JetNumber property. It also exposes itself as a
 * business-logic node and data element. Its qualified name joins the parent set's RC name with its
 * own name. Its formula container is built lazily from a Scope assembled from the enclosing
 * measure set's universe, data container, report and dataset. Static helpers map a role type to a
 * display string and an error message id.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.formula.FormulaContainer;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;

public class JetRptFlyFormula
    extends JetRptAbstractFormula
    implements BLNode, DataElementInfo {

  public static final String MAPPING_NAME_PREFIX = "FY_";

  public static final int USE_AS_DETAIL = 1;
  public static final int USE_AS_GROUP = 2;
  public static final int USE_AS_AGG = 3;

  public static final String USE_AS_DETAIL_STR = "Detail";
  public static final String USE_AS_GROUP_STR = "Group";
  public static final String USE_AS_AGG_STR = "Aggregation";

  /**
   * @param useType int
   * @return String
   */
  public static String getStringForUseType(int useType) {
    // Any value other than the three role constants gives null; each known constant returns a new
    // String copy.
    String modStr = null;
    if (useType == USE_AS_DETAIL) {
      modStr = new String(USE_AS_DETAIL_STR);
    }
    else if (useType == USE_AS_GROUP) {
      modStr = new String(USE_AS_GROUP_STR);
    }
    else if (useType == USE_AS_AGG) {
      modStr = new String(USE_AS_AGG_STR);
    }
    return modStr;
  }

  /**
   * @param useType int
   * @return int
   */
  public static int getErrorMessageId(int useType) {
    // Returns -1 for any value other than the three role constants.
    int msgId = -1;
    if (useType == USE_AS_DETAIL) {
      msgId = 225040;
    }
    else if (useType == USE_AS_GROUP) {
      msgId = 225041;
    }
    else if (useType == USE_AS_AGG) {
      msgId = 225042;
    }

    return msgId;
  }

  /**
   * @return String
   */
  public String getInstancePrefix() {
    return "FlyFormula";
  }

  /**
   * @param obj Object
   * @return boolean
   */
  final public boolean equals(Object obj)
  {
    // Equality is identity, so two formulas with the same name and text are still unequal.
    return this == obj;
  }

  public String getQualifiedDisplayName() {
    return getName();
  }

  public String getBLQualifyName() {
    // The cast requires the parent to be a JetRptFlyFormulaMeasureSet; a formula named Total under
    // a set whose RC name is RC1 gives RC1.Total.
    JetRptFlyFormulaMeasureSet p = (JetRptFlyFormulaMeasureSet) getParent();
    return p.getRCName() + "." +
        getQualifiedDisplayName();
  }

  protected JetNumber roleType;

  public JetRptFlyFormula() {
    super();
    // Defaults the role to USE_AS_DETAIL; the property name RoleType matches the key appended in
    // getIndecialMap.
    roleType = new JetNumber(this, "RoleType", USE_AS_DETAIL);
    roleType.enableAllChangeBys(false);

  }

  public JetRptFlyFormula(String name, String iniStr, String defImpl) {
    // Formulas made this way have a fixed name and the detail role.
    this(false, name, iniStr, defImpl, USE_AS_DETAIL);
  }

  public JetRptFlyFormula(boolean nameCanChange, String name, String iniStr,
                          String defImpl, int _roleType) {
    super(nameCanChange, name, iniStr, defImpl);
    roleType = new JetNumber(this, "RoleType", _roleType);
    roleType.enableAllChangeBys(false);
  }

  /**
   * Supplies FY_ to the superclass as the mapping-name prefix.
   */
  protected String getMappingNamePrefix() {
    return MAPPING_NAME_PREFIX;
  }

  private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap() {
    // Double-checked lazy build of one static map shared by every instance, locked on the runtime
    // class. The parent's entries are copied and RoleType is appended at the next index, so a
    // parent map of 5 entries places RoleType at 5.
    if (indecialMapCache == null) {
      synchronized (getClass()) {
        if (indecialMapCache == null) {
          HashMap map = new HashMap();
          HashMap parentMap = super.getIndecialMap();
          map.putAll(parentMap);

          int k = parentMap.size();
          map.put("RoleType", new Integer(k++));
          indecialMapCache = map;
        }
      }
    }
    return indecialMapCache;
  }

  public void clear() {

  }

  // implements BLNode ------------------------------ [
  public BLContainer getBLParent() {
    return (JetRptFlyFormulaMeasureSet) getParent();
  }

  public JBusinessLogic getBusinessLogic() {
    throw new Error("Not Implemented");
  }

  public String getComment() {
    throw new Error("Not Implemented");
  }

  public int getElementType() {
    return 7;
  }

  public int getRoleType() {
    // Role type reads and writes go through the JetNumber property rather than a plain field.
    return roleType.intValue();
  }

  /**
   * @param roleType int
   */
  public void setRoleType(int roleType) {

    this.roleType.set(roleType);
  }

  public BLNode getNextNode() {
    throw new Error("Not Implemented");
  }

  public BLNode getPreviousNode() {
    throw new Error("Not Implemented");
  }

  public boolean isSimilar(BLNode node) {
    throw new Error("Not Implemented");
  }

  public void setBLParent(BLContainer parent) {
    throw new Error("Not Implemented");
  }

  public void setDescription(String description) {
    throw new Error("Not Implemented");
  }

  public void setName(String name) throws BLDupleNameException,
      BLIlegalNameException {
    throw new Error("Not Implemented");
  }

  public void setNextNode(BLNode node) {
    throw new Error("Not Implemented");
  }

  public void setPreviousNode(BLNode node) {
    throw new Error("Not Implemented");
  }

  public String getPrompt() {
    throw new Error("Not Implemented");
  }

  public String getRefMappingName() {
    // The referenced mapping name is this formula's own mapping name.
    return getMappingName();
  }

  public void setPrompt(String prompt) {
    throw new Error("Not Implemented");
  }

  public void setRefMappingName(String mappingName) {
    throw new Error("Not Implemented");
  }

  public String getQualifyDisplayName() {
    return getQualifiedDisplayName();
  }

  // implements BLNode ------------------------------ ]

  // implements DataElementInfo ------------------------------ [

  public JUnifiedBusinessView getUbv() {
    throw new Error("Not Implemented");
  }

  public JetUDatabase getDatabase() {
     return null;
   }

  // implements DataElementInfo ------------------------------ ]

  private FormulaContainer formulaContainer = null;

  public FormulaContainer getFormulaContainer() {
    // Built once and cached. If no ancestor measure set is found, the field stays null, the
    // superclass container is returned, and the build is tried again on the next call.
    if (formulaContainer == null) {
      JetRptFlyFormulaMeasureSet fuzzyMeasureSet = (JetRptFlyFormulaMeasureSet)
          ObjectLogicFactory.getBasicComponentLogic().
          getAncestorComponentByClass(this,
                                      JetRptFlyFormulaMeasureSet.class);
      if (fuzzyMeasureSet != null) {
        JetUUniverse universe = fuzzyMeasureSet.getCurrentUniverse();
        // The data container is found from the measure set; the report is taken only when that
        // container is a JetObject, otherwise the Scope gets a null report.
        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic()
            .getDataContainer(fuzzyMeasureSet, true);
        IReport report = (dataContainer instanceof JetObject) ?
            ObjectLogicFactory.getBasicComponentLogic().getIReportOf( (JetObject)
            dataContainer) : null;

        DataSet dataset = ObjectLogicFactory.getDataContainerLogic().
            getUsedDataSet(dataContainer);
        Scope scope = new Scope(universe,
                                report,
                                dataset);
        formulaContainer = new OnTheFlyFormulaContainer(scope);
      }
    }
    return formulaContainer == null ? super.getFormulaContainer() : formulaContainer;
  }

  /**
   * getNewQualifyDisplayName
   *
   * @param x String
   * @throws BLDupleNameException,BLIlegalNameException
   * @return String
   */
  public String getNewQualifyDisplayName(String x) throws
      BLDupleNameException, BLIlegalNameException {
    // Returns any proposed name unchanged and never throws the declared exceptions.
    return x;
  }

}
