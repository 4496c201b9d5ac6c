/*
 * Builds an editing action containing a single GoToAction set up through prepareToGoTo. Its inputs
 * are the report, data container, group panel, service and index/value arrays held since
 * construction. A missing service stops construction.
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.reportLogic.service.GoToActionService;

public class GoToActionBuilder extends EditingActionBuilder {
    private IReport report;
    private IDataContainer dataContainer;
    private JetRptGroupPanel panel;
    private GoToActionService goToService;
    private int[] indexes;
    private DbValue[] values;

    public GoToActionBuilder(Object report, Object container, Object panel, GoToActionService goToService, int[] indexes, DbValue[] values) throws ActionBuilderException{
        // The null check comes first, so no cast is attempted when the service is missing. The
        // caller gets ActionBuilderException instead.
        if (goToService == null) throw new ActionBuilderException("Unsurpported!");

        this.report = report == null ? null : (IReport)report;
        dataContainer = (IDataContainer)container;
        this.panel = (JetRptGroupPanel)panel;
        this.goToService = goToService;
        // Both arrays are kept by reference rather than copied. Edits made to them before build()
        // carry into the prepared action.
        this.indexes = indexes;
        this.values = values;
    }

    @Override
    public Action build() {
        GoToAction action = new GoToAction();
        action.prepareToGoTo(report, dataContainer, panel, goToService, indexes, values);
        this.getAction().addAtomicAction(action);
        return this.getAction();
    }
}
