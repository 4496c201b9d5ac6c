/*
 * Builds an action that formats a cross tab from the CrosstableInfo held in a TransferCTInfo. Only
 * if the title info is flagged as updated does it also format the cross tab's title, plus the
 * title of the report's original object when that is a separate instance.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;

public class FormatCrossTableActionBuilder
	extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private TransferCTInfo transferInfo;

	public FormatCrossTableActionBuilder(Object report, Object crossTab,
										 CrosstableInfo crosstableInfo) {
		this.report = report == null ? null : (IReport) report;

		this.crossTab = (JetRptCTCrossTab) crossTab;

		// Wraps the plain CrosstableInfo and marks the title as not updated, so build formats only
		// the cross tab itself.
		this.transferInfo = new TransferCTInfo(crosstableInfo);
		this.transferInfo.setTitleObjInfoUpdated(false);
		this.transferInfo.setTitleObjInfoUpdated(false);
	}

	public FormatCrossTableActionBuilder(Object report, Object crossTab,
										 TransferCTInfo transferInfo) {
		this.report = report == null ? null : (IReport) report;

		this.crossTab = (JetRptCTCrossTab) crossTab;

		this.transferInfo = transferInfo;
	}

	@Override
	public Action build() {
		CrosstableAction action = new CrosstableAction();
		action.prepareToFormat(crossTab, transferInfo.getCrosstableInfo());
		this.getAction().addAtomicAction(action);

		// The flag comes from the caller or the constructor; when it is false, no FieldAction is
		// added and the title is left as is.
		if (this.transferInfo.isTitleObjInfoUpdated()) {
			DisplayFieldInfo info = transferInfo.getTitleObjInfo();
			FieldAction titleAction = new FieldAction();
			titleAction.prepareToFormatComponentTitle(crossTab, info);
			this.getAction().addAtomicAction(titleAction);

			// Object identity decides whether a second title action is needed for the report's
			// original copy.
			Object original = getOriginalObject(this.report, crossTab);
			if(original!=crossTab){
				FieldAction savedTitleAction = new FieldAction();
				savedTitleAction.prepareToFormatComponentTitle((JRObjectTemplate)original,
						info);
				this.getAction().addAtomicAction(savedTitleAction);

			}

		}

		return this.getAction();
	}
}
