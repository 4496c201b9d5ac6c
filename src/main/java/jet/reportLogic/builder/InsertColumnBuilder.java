package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

/**
 * This object is a construction for inserting a column
 */
public class InsertColumnBuilder extends EditingActionBuilder {

  //report
  private JetRptReport report;
  //object of column info
  private JetRptSectionColumnInfo columnInfo;
  //index
  private int index;
  //field in a template
  private JetRptField templateField;
  //field
  private JetRptField field;
  //container
  private JetContainable containable;

  /**
   * The constructor method
   * @param report the report
   * @param obj2 object of column info
   * @param index the index
   * @param field the field
   * @param templateField the field
   * @param containable the container
   */
  public InsertColumnBuilder(Object report, Object obj2, int index, Object field, Object templateField,Object containable) {
    // All arguments are cast here, so a wrong type fails at construction with ClassCastException
    // rather than later in build.
    this.report = (JetRptReport) report;
    this.columnInfo = (JetRptSectionColumnInfo) obj2;
    this.index = index;
    this.templateField = (JetRptField) templateField;
    this.field = (JetRptField) field;
    this.containable = (JetContainable) containable;
  }

  /**
   * the method to insert a column
   * @return the action
   */
  @Override
  public Action build() {
    // Build queues exactly one atomic action. The index, field, template field and container are
    // passed through unchanged.
    ColumnAction cAction = new ColumnAction();
    //to add a column
    cAction.prepareToAddColumn(this.report,this.columnInfo,this.index,this.field,this.templateField,this.containable);
    getAction().addAtomicAction(cAction);

    return getAction();
  }

}
