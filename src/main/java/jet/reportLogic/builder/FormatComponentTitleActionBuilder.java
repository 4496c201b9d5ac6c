/*
 * Builds an action that applies DisplayFieldInfo title formatting to a component template. When
 * getOriginalObject returns a different instance for the report, it also formats that original,
 * adding the two atomic actions in that order.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class FormatComponentTitleActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JRObjectTemplate target;

	private DisplayFieldInfo titleInfo;

	public FormatComponentTitleActionBuilder(Object report, Object targetObject,
			DisplayFieldInfo titleInfo) {
		this.report = report == null ? null : (IReport) report;

		this.target = (JRObjectTemplate) targetObject;

		this.titleInfo = titleInfo;
	}

	@Override
	public Action build() {
		FieldAction action = new FieldAction();
		action.prepareToFormatComponentTitle(target, titleInfo);
		this.getAction().addAtomicAction(action);
		// Identity comparison: the same instance means there is no separate original to update.
		Object savedTarget = getOriginalObject(this.report, target);
		if(savedTarget!=target){
			FieldAction savedAction = new FieldAction();
			savedAction.prepareToFormatComponentTitle((JRObjectTemplate) savedTarget, titleInfo);
			this.getAction().addAtomicAction(savedAction);
		}
		return this.getAction();
	}
}
