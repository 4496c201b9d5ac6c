/*
 * Records an undoable change of a view's CSSFileName property to the given file name, as a single
 * PropertyAction added to the inherited composite action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class SetCSSORStyleGroupBuilder extends EditingPropertyActionBuilder{
	private IReport report;
    private JetRptView view;
    private String cssFileName;
    
    public SetCSSORStyleGroupBuilder(Object report, Object object, String cssFileName){
        this.report = (report == null ? null : (IReport)report);
        this.view = (JetRptView)object;
        this.cssFileName = cssFileName;
    }
    
    public Action build() {
         PropertyAction action = new PropertyAction();
         // The view is passed as both the edited object and its owner; the report plays no part in
         // the edit.
         action.prepareToEditProperty(null, view, view, "CSSFileName", cssFileName, false);
         getAction().addAtomicAction(action);
         return getAction();
    }
    
}
