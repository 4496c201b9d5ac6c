/*
 * Builds an Action that deletes the given objects from a form, through one FormAction prepared
 * with the report, the form and the object vector.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptForm;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;

public class DeleteObjectFromFormActionBuilder extends EditingActionBuilder
{

	private IReport report;
	private JetRptForm form;
	private Vector objects;

	public DeleteObjectFromFormActionBuilder(Object report, JetRptForm form, Vector objects)
	{
		// The report is taken as Object and cast here, and null passes through unchanged.
		this.report = report == null ? null : (IReport)report;
		this.form = form;
		this.objects = objects;
	}

	@Override
	public Action build()
	{
		FormAction formAction = new FormAction();
		formAction.prepareToDeleteObjects(report, form, objects);
		getAction().addAtomicAction(formAction);
		return getAction();
	}
}
