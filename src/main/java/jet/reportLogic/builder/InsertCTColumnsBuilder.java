package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

/**
 * This object is a construction for inserting a series of columns in the crosstable
 */
public class InsertCTColumnsBuilder extends EditingActionBuilder{

  //report
  private IReport report;
  //universe
  private JetUUniverse universe;
  //crosstable
  private JetRptCTCrossTab crossTab;
  //original crosstable
  private JetRptCTCrossTab originalCrossTab;
  //vector of columns
  private Vector columns;
  //column mode
  private int columnMode;

  /**
   * The constructor method
   * @param universeObj universe object
   * @param reportObj report object
   * @param crossTabObj crosstable object
   * @param columnVector vector of columns
   * @param columnMode mode of the column
   */
  public InsertCTColumnsBuilder(Object universeObj, Object reportObj,
                                Object crossTabObj, Vector columnVector,
                                int columnMode) {

    this.report = (reportObj == null) ? null : (IReport) reportObj;
    this.crossTab = (JetRptCTCrossTab) crossTabObj;
    this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report,
        this.crossTab);
    // The vector is kept by reference, not copied, so changes made to it before build are seen by
    // build.
    this.columns = columnVector;
    this.columnMode = columnMode;
    this.universe = (JetUUniverse) universeObj;
  }

  /**
   * The method to insert a series of columns in the crosstable
   * @return the action
   */
  @Override
  public Action build(){
    CrosstableAction action;

    // Columns are queued from last to first. An empty vector adds no action.
    for (int i = this.columns.size() - 1 ; i >= 0 ; i--) {
      action = new CrosstableAction();
      action.prepareToInsertColumn(this.universe,this.crossTab,this.columns.get(i),this.columnMode);
      getAction().addAtomicAction(action);
    }

    // This is an identity check. A distinct original crosstab gets the same columns, queued after
    // those for crossTab.
    if (this.originalCrossTab != this.crossTab) {
      for (int i = this.columns.size() - 1 ; i >= 0 ; i--) {
        action = new CrosstableAction();
        action.prepareToInsertColumn(this.universe,this.originalCrossTab,this.columns.get(i),this.columnMode);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();
   }
}
