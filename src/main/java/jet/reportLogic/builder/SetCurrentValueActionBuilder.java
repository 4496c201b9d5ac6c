/*
 * Records an action that sets the current values of a report object through a web control service.
 * The constructor rejects a null service, and build hands the object, the value list and the
 * service to a SetCurrentValueAction that it appends to the inherited composite action.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.SetCurrentValueAction;
import jet.reportLogic.service.WebControlActionService;

public class SetCurrentValueActionBuilder extends EditingActionBuilder{
    private IReport report;
    private JetRptObject object;
    private List values;
    private WebControlActionService service;

    public SetCurrentValueActionBuilder(Object rpt, Object obj, List values, WebControlActionService service) throws ActionBuilderException{
        // The service check comes before any cast, so a missing service is reported even when the
        // other arguments are of the wrong type.
        if (service == null){
            throw new ActionBuilderException("Unsupported such action.");
        }

        this.report = (rpt==null ? null : (IReport)rpt);
        this.object = (JetRptObject)obj;
        // The list is kept by reference, so edits to it before build reach the action.
        this.values = values;
        this.service = service;
    }

    public Action build(){
        SetCurrentValueAction action = new SetCurrentValueAction();
        action.prepareToSetCurrentValue(object, values, service);
        
        getAction().addAtomicAction(action);
        return getAction();
    }
}
