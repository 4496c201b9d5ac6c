package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

/**
 * This object is a construction for inserting a series of rows in the crosstable
 */
public class InsertCTRowsBuilder  extends EditingActionBuilder{

  //report
  private IReport report;
  //universe
  private JetUUniverse universe;
  //crosstable
  private JetRptCTCrossTab crossTab;
  //original crosstable
  private JetRptCTCrossTab originalCrossTab;
  //vector of rows
  private Vector rows;
  //row mode
  private int rowMode;

  /**
   * The constructor method
   * @param universeObj universe object
   * @param reportObj report object
   * @param crossTabObj crosstable object
   * @param rowVector vector of rows
   * @param rowMode mode of the row
   */
  public InsertCTRowsBuilder(Object universeObj, Object reportObj, Object crossTabObj, Vector rowVector, int rowMode) {
    this.report = (reportObj == null) ? null : (IReport) reportObj;
    this.crossTab = (JetRptCTCrossTab) crossTabObj;
    this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report,
        this.crossTab);
    // The vector is kept by reference, not copied, so changes made to it before build are seen by
    // build.
    this.rows = rowVector;
    this.rowMode = rowMode;
    this.universe = (JetUUniverse) universeObj;
   }

  /**
   * The method to insert a series of rows in the crosstable
   * @return the action
   */
  @Override
  public Action build(){
    CrosstableAction action;

    // Rows are queued from last to first. An empty vector adds no action.
    for (int i = this.rows.size() - 1 ; i >= 0 ; i--) {
      action = new CrosstableAction();
      action.prepareToInsertRow(this.universe,this.crossTab,this.rows.get(i),this.rowMode);
      getAction().addAtomicAction(action);
    }

    // This is an identity check. A distinct original crosstab gets the same rows, queued after
    // those for crossTab.
    if (this.originalCrossTab != this.crossTab) {
      for (int i = this.rows.size() - 1 ; i >= 0 ; i--) {
        action = new CrosstableAction();
        action.prepareToInsertRow(this.universe,this.originalCrossTab,this.rows.get(i),this.rowMode);
        getAction().addAtomicAction(action);
      }
    }
    return getAction();

  }

}
