/*
 * Records an undoable change of a report's columned setting as one ReportAction added to the
 * inherited composite action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;

public class SetReportColumnedActionBuilder extends EditingPropertyActionBuilder{
    private JetRptReport report;
    private boolean columned;

    public SetReportColumnedActionBuilder(Object report, boolean columned){
        // The argument must be a JetRptReport, otherwise the cast throws ClassCastException.
        this.report = (JetRptReport)report;
        this.columned = columned;
    }

    public Action build(){
         ReportAction action = new ReportAction();
         action.prepareToSetColumned(this.report, this.columned);
         getAction().addAtomicAction(action);
         return getAction();
     }

}
