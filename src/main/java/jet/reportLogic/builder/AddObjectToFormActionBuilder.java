package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportset.JetRptReport;

/**
 * This Builder is use to add JetRptObjects back in Form
 * 
 * 
 */

public class AddObjectToFormActionBuilder extends EditingActionBuilder {

    private JetRptReport report;

    private Vector objects;

    private JetRptForm form;

    /**
     * Constructor of AddObjectToFormActionBuilder
     * 
     * @param report
     *            JetRptReport
     * @param form
     *            JetRptForm
     * @param objects
     *            Vector of JetRptObjects
     */
    public AddObjectToFormActionBuilder(JetRptReport report, JetRptForm form, Vector objects) {
        super();
        this.report = report;
        this.form = form;
        // The vector is kept by reference, so changes the caller makes before build are included.
        this.objects = objects;
    }

    /**
     * Build add object to form action
     * 
     * @return the constructed action
     */
    @Override
    public Action build() {
        FormAction formAction = new FormAction();
        // The objects are only queued here; they go back into the form when the action runs.
        formAction.prepareToAddObjects(report, form, objects);
        this.getAction().addAtomicAction(formAction);
        return getAction();
    }
}
