package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

/**
 * This object is a construction for inserting a series of aggregations in the report's crosstable
 */
public class InsertCTAggregationsBuilder extends EditingActionBuilder{

  //report
  private IReport report;
  //an object of crosstable object in the report
  private JetRptCTCrossTab crossTab;
  //the original crosstable object
  private JetRptCTCrossTab originalCrossTab;
  //vector of aggregations
  private Vector aggregations;
  //index of aggregation
  private int actionIndex;
  //original object
  private int originalObject;
  //flag
  private int aggregationFlag;
  //universe
  private JetUUniverse universe;

  /**
   * construction method
   * @param universeObj universe object
   * @param reportObj report object
   * @param crossTabObj crosstable object
   * @param aggregationVector vector of aggregations
   * @param type original type
   * @param flag flag
   * @param actionIndex index
   */
  public InsertCTAggregationsBuilder(Object universeObj, Object reportObj,
                                     Object crossTabObj, Vector aggregationVector,
                                     int type, int flag, int actionIndex) {

    // A null report is kept as null and is passed on as null to the lookup of the original
    // crosstab.
    this.report = (reportObj == null) ? null : (IReport) reportObj;
    this.crossTab = (JetRptCTCrossTab) crossTabObj;
    this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report,
        this.crossTab);
    this.aggregations = aggregationVector;
    this.actionIndex = actionIndex;
    this.universe = (JetUUniverse) universeObj;
    this.originalObject = type;
    this.aggregationFlag = flag;
  }

  /**
   * construction method
   * @param universeObj universe object
   * @param reportObj report object
   * @param crossTabObj crosstable object
   * @param aggregationObj object of aggregation
   * @param type original type
   * @param flag flag
   * @param actionIndex index
   */
  public InsertCTAggregationsBuilder(Object universeObj, Object reportObj,
                                     Object crossTabObj, Object aggregationObj,
                                     int type, int flag, int actionIndex) {

    this.report = (reportObj == null) ? null : (IReport) reportObj;
    this.crossTab = (JetRptCTCrossTab) crossTabObj;
    this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report,
        this.crossTab);
    // A single aggregation is wrapped in a new one-element vector, so build treats both
    // constructors the same way.
    this.aggregations = new Vector();
    this.aggregations.add(aggregationObj);

    this.actionIndex = actionIndex;
    this.universe = (JetUUniverse) universeObj;
    this.originalObject = type;
    this.aggregationFlag = flag;

  }

  /**
   * The method to insert a series of aggregations in the crosstable
   * @return the action
   */
  @Override
  public Action build(){
    CrosstableAction action;
    // Walks from the last aggregation to the first, so the atomic actions are queued in reverse
    // vector order. An empty vector adds nothing.
    for (int i = this.aggregations.size() - 1; i >= 0; i--) {
      action = new CrosstableAction();
      action.prepareToInsertAggregation(this.universe,this.crossTab,this.aggregations.get(i),originalObject,this.aggregationFlag,this.actionIndex);
      getAction().addAtomicAction(action);
    }
    // This is an identity comparison. When the original crosstab is a different object, the same
    // aggregations are queued for it too, after all the actions for crossTab, so both copies
    // receive the same inserts.
    if (this.originalCrossTab != this.crossTab) {
      for (int i = this.aggregations.size() - 1; i >= 0; i--) {
        action = new CrosstableAction();
        action.prepareToInsertAggregation(this.universe,this.originalCrossTab,this.aggregations.get(i),originalObject,this.aggregationFlag,this.actionIndex);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();
  }

}
