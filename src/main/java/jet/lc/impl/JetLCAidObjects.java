/*
 * Holds a layout's auxiliary objects as children and keeps direct references to the special ones:
 * action and mode containers, a conditional format set, formula sets per data source, a formula
 * class set, a conditional link set and a fly parameter set. afterInit rebuilds those references
 * from the children after reading or duplication. Most getters create a missing object lazily
 * under a lock and attach it through the basic component logic, so the object is both a child and
 * a field. The conditional formatting manager is built from the format set's lists and cached
 * until removeAllJetUFormulaAndClass drops it.
 */
package jet.lc.impl;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.lc.LCAidObjects;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class JetLCAidObjects extends JetLCAbsContainer implements LCAidObjects
{

  /**
   * Typed as JetContainable and cast on read. It is volatile so the getter's unlocked null check
   * sees a fully set reference.
   */
  private volatile JetContainable actionContainer;

  private volatile JetContainable modeContainer;

  /**
   * The cached conditional formatting manager. It is null until first requested and reset by
   * removeAllJetUFormulaAndClass.
   */
  private ConditionalFormattingManager addCompileUnit = null;

  private volatile JetRptConditionalFormatSet conditionalFormatSet;

  /**
   * Formula sets keyed by data source name. Writes happen while holding the map's own lock.
   */
  private HashMap uFormulaSets = new HashMap(1);

  private volatile JetRptReportFormulaClassSet formulaClassSet;

  private volatile JetRptConditionalLinkSet conditionalLinkSet;

  /**
   * Filled only by afterInit or addFlyParameterSet. There is no lazy creation.
   */
  private volatile JetRptFlyParameterSet flyParameterSet = null;

  public JetLCAidObjects()
  {
    this.actionContainer = null;
    this.modeContainer = null;
  }

  /**
   * Each child is tested against the types in order, and the first matching type wins. For a
   * repeated kind, the last such child ends up in the field. Formula sets with the same data
   * source name replace one another in the map. afterInit only assigns and never clears, so a kind
   * absent from the children keeps any earlier value.
   */
  @Override
  public void afterInit()
  {
    Iterator it = this.getChildren().iterator();
    JetObject child;
    while (it.hasNext())
    {
      child = (JetObject) it.next();
      if (child instanceof JetRptActionContainer)
      {
        this.actionContainer = (JetRptActionContainer) child;
      }
      else if (child instanceof JetRptModeContainer)
      {
        this.modeContainer = (JetRptModeContainer) child;
      }
      else if (child instanceof JetRptConditionalFormatSet)
      {
        this.conditionalFormatSet = (JetRptConditionalFormatSet) child;
      }
      else if (child instanceof JetRptReportUFormulaSet)
      {
        JetRptReportUFormulaSet jufSet = (JetRptReportUFormulaSet) child;
        this.uFormulaSets.put(jufSet.getDataSourceName(), jufSet);
      }
      else if (child instanceof JetRptReportFormulaClassSet)
      {
        this.formulaClassSet = (jet.report.conditionalFormatting.JetRptReportFormulaClassSet) child;
      }
      else if (child instanceof JetRptConditionalLinkSet)
      {
        this.conditionalLinkSet = (JetRptConditionalLinkSet) child;
      }
      else if (child instanceof JetRptFlyParameterSet)
      {
        this.flyParameterSet = (JetRptFlyParameterSet) child;
      }
    }
  }

  @Override
  public boolean canBeBrowse()
  {
    return false;
  }

  @Override
  public String getInstancePrefix()
  {
    return "LCAidObjects";

  }

  @Override
  public JetLCAidObjects deepDup()
  {
    // afterInit then points the copy's fields at the copy's own children.
    JetLCAidObjects retJAO = (JetLCAidObjects) super.deepDup();
    retJAO.afterInit();
    return retJAO;
  }

  @Override
  public JetLCAidObjects deepDupWithName()
  {
    JetLCAidObjects retJAO = (JetLCAidObjects) super.deepDupWithName();
    retJAO.afterInit();
    return retJAO;
  }

  /**
   * Double-checked creation. The unlocked read skips locking once the container exists, and the
   * re-check inside the lock stops two threads from each adding one. The new container is made
   * editable and attached as a child.
   */
  public JetRptActionContainer getActionContainer()
  {
    if (this.actionContainer == null)
    {
      synchronized (this)
      {
        if (this.actionContainer == null)
        {
          this.actionContainer = new JetRptActionContainer();
          ( (JetRptActionContainer) this.actionContainer).setEditable();
          ObjectLogicFactory.getBasicComponentLogic().add(this, (JetRptActionContainer) this.actionContainer);
        }
      }
    }
    return (JetRptActionContainer) this.actionContainer;
  }

  /**
   * Uses the same lazy, double-checked creation as getActionContainer.
   */
  public JetRptModeContainer getModeContainer()
  {
    if (this.modeContainer == null)
    {
      synchronized (this)
      {
        if (this.modeContainer == null)
        {
          this.modeContainer = new JetRptModeContainer();
          ( (JetRptModeContainer) this.modeContainer).setEditable();
          ObjectLogicFactory.getBasicComponentLogic().add(this, (JetRptModeContainer) this.modeContainer);
        }
      }
    }
    return (JetRptModeContainer) this.modeContainer;
  }

  /**
   * Builds the manager once. Later calls return the cached one whatever report they pass. Each
   * format list is registered under the data source name of its first referenced object's data
   * set, so every list needs at least one referenced object or get(0) throws. Objects without a
   * data set are logged and skipped. The call also creates empty format and class sets if they are
   * missing.
   */
  public ConditionalFormattingManager getConditionalFormattingManager(IReport report)
  {
    if (this.addCompileUnit == null)
    {
      synchronized (this)
      {
        this.addCompileUnit = new ConditionalFormattingManager(report);
        Vector temp = this.getConditionalFormatSet().getChildren();
        for (int i = 0; i < temp.size(); i++)
        {
          JetRptConditionalFormatList cach = (JetRptConditionalFormatList) temp.get(i);
          ConditionalFormatable obj = (ConditionalFormatable) cach.getRefObjects().get(0);
          JetRptDataSet dataSet = obj.getDataSet();
          if (dataSet != null)
          {
            this.addCompileUnit.addCompileUnit(obj, dataSet.getDataSourceName(), cach);
          }
          else
          {
            if (JRLog.isError(3))
            {
              JRLog.error(3, "[ConditionalFormat]" + obj + " do not has dataset, so skip conditional formatting defined on it.");
            }
          }
        }
        // A non-empty formula class set forces a recompile with the argument false.
        if (this.getConditionalFormatClassSet().getChildren().size() > 0)
        {
          this.addCompileUnit.forceRecompile(false);
        }
      }
    }
    return this.addCompileUnit;
  }

  /**
   * Example: two calls with "sales" create, attach and store a set on the first call and return
   * that same set on the second. The lookup is repeated inside the map lock so that concurrent
   * first calls for one name still produce a single set.
   */
  protected JetRptReportUFormulaSet getUFormulaSet(String dataSourceName)
  {
    JetRptReportUFormulaSet jufSet = (JetRptReportUFormulaSet) this.uFormulaSets.get(dataSourceName);
    if (jufSet == null)
    {
      synchronized (this.uFormulaSets)
      {
        jufSet = (JetRptReportUFormulaSet) this.uFormulaSets.get(dataSourceName);
        if (jufSet == null)
        {
          jufSet = new JetRptReportUFormulaSet(dataSourceName);
          ObjectLogicFactory.getBasicComponentLogic().add(this, jufSet);
          this.uFormulaSets.put(dataSourceName, jufSet);
        }
      }
    }
    return jufSet;
  }

  /**
   * Locks on this, the same monitor used by the action and mode getters, so all these creations
   * are serialized together.
   */
  protected synchronized JetRptReportFormulaClassSet getConditionalFormatClassSet()
  {
    if (this.formulaClassSet == null)
    {
      this.formulaClassSet = new JetRptReportFormulaClassSet();
      ObjectLogicFactory.getBasicComponentLogic().add(this, this.formulaClassSet);
    }
    return this.formulaClassSet;
  }

  /**
   * Declared final, so subclasses cannot change how the format set is created.
   */
  protected final synchronized JetRptConditionalFormatSet getConditionalFormatSet()
  {
    if (this.conditionalFormatSet == null)
    {
      this.conditionalFormatSet = new JetRptConditionalFormatSet();
      ObjectLogicFactory.getBasicComponentLogic().add(this, this.conditionalFormatSet);
    }
    return this.conditionalFormatSet;
  }

  /**
   * Uses the same lazy creation and attachment as the other set getters.
   */
  protected synchronized JetRptConditionalLinkSet getConditionalLinkSet()
  {
    if (this.conditionalLinkSet == null)
    {
      this.conditionalLinkSet = new JetRptConditionalLinkSet();
      ObjectLogicFactory.getBasicComponentLogic().add(this, this.conditionalLinkSet);
    }
    return this.conditionalLinkSet;
  }

  /**
   * remove all jet formulas and styles
   */
  public void removeAllJetUFormulaAndClass()
  {
    // Nulling the field makes the next getConditionalFormatClassSet call create a fresh set.
    if (this.formulaClassSet != null)
    {
      ObjectLogicFactory.getBasicComponentLogic().remove(this.formulaClassSet);
      this.formulaClassSet = null;
    }

    // Every formula set is detached before the map is emptied, and getUFormulaSet recreates them
    // on demand.
    synchronized (this.uFormulaSets)
    {
      Iterator it = this.uFormulaSets.values().iterator();
      while (it.hasNext())
      {
        ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) it.next());
      }
      this.uFormulaSets.clear();
    }

    // Dropping the manager makes the next getConditionalFormattingManager call rebuild it. The
    // conditional format set itself is kept.
    if (this.addCompileUnit != null)
    {
      this.addCompileUnit = null;
    }
  }

  /**
   * Wraps the arguments in a QueryInfoImpl and searches. It never creates a set, so a miss returns
   * null.
   */
  protected JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(String uFormulaContent, String runtimeQueryPreparerName, String dsName, String dimensions, int measureKind)
  {
    QueryInfoImpl qi = new QueryInfoImpl(uFormulaContent, runtimeQueryPreparerName, dimensions, dsName, measureKind);
    return this.getFlyFormulaMeasureSet(qi);
  }

  /**
   * A linear scan of the children that returns the first measure set whose query info isEquals the
   * given one.
   */
  protected JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(QueryInfo queryInfo)
  {
    List list = this.getChildren();
    for (int i = 0; i < list.size(); i++)
    {
      Object obj = list.get(i);
      if (obj instanceof JetRptFlyFormulaMeasureSet)
      {
        JetRptFlyFormulaMeasureSet fmm = (JetRptFlyFormulaMeasureSet) obj;
        if (fmm.getQueryInfo().isEquals(queryInfo))
        {
          return fmm;
        }
      }
    }
    return null;
  }

  /**
   * Makes no check against existing sets with equal query info, and lookups return the first such
   * child.
   */
  protected void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet fmm)
  {
    ObjectLogicFactory.getBasicComponentLogic().add(this, fmm);
  }

  /**
   * Removes the set only when it is a child of this container, compared by identity rather than
   * equals.
   */
  protected void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet fmm)
  {
    boolean isExist = false;
    List list = this.getChildren();
    for (Iterator itr = list.iterator(); itr.hasNext();)
    {
      JetObject obj = (JetObject) itr.next();
      if (obj == fmm)
      {
        isExist = true;
        break;
      }
    }

    if (isExist)
    {
      ObjectLogicFactory.getBasicComponentLogic().remove(fmm);
    }
  }

  /**
   * Returns the fly parameter set, or null if none has been added.
   */
  protected synchronized JetRptFlyParameterSet getFlyParameterSet()
  {
    return this.flyParameterSet;
  }

  /**
   * Keeps only the first set. While one exists, later calls are ignored and their argument is not
   * attached.
   */
  protected synchronized void addFlyParameterSet(JetRptFlyParameterSet jrfps)
  {
    if (this.flyParameterSet == null)
    {
      ObjectLogicFactory.getBasicComponentLogic().add(this, jrfps);
      this.flyParameterSet = jrfps;
    }
  }

}
