/*
 * Builds an editing action with one GoToAction prepared through prepareToGoToDetail. It targets a
 * general report object rather than a group panel and uses the report, data container, service and
 * index/value arrays given at construction.
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.reportLogic.service.GoToActionService;

public class GoToDetailActionBuilder extends EditingActionBuilder {
    private IReport report;
    private IDataContainer dataContainer;
    private JetRptObject object;
    private GoToActionService goToDetailService;
    private int[] indexes;
    private DbValue[] values;

    public GoToDetailActionBuilder(Object report, Object container, Object jetRptObject, GoToActionService goToDetailService, int[] indexes, DbValue[] values) throws ActionBuilderException {
        // A null detail service is rejected with ActionBuilderException before any of the other
        // arguments are cast.
        if (goToDetailService == null) throw new ActionBuilderException("Unsurpported!");
        this.report = report == null ? null :(IReport) report;
        dataContainer = (IDataContainer)container;
        // The target only needs to be a JetRptObject, not a group panel. An object of another type
        // fails this cast.
        this.object = (JetRptObject)jetRptObject;
        this.goToDetailService = goToDetailService;
        this.indexes = indexes;
        // The index and value arrays are held by reference. The action reads their contents as
        // they are when build() runs.
        this.values = values;
    }

    @Override
    public Action build() {
        GoToAction action = new GoToAction();
        action.prepareToGoToDetail(report, dataContainer, object, goToDetailService, indexes, values);
        this.getAction().addAtomicAction(action);
        return this.getAction();
    }
}
