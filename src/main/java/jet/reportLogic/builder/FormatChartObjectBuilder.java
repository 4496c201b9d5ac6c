/*
 * Builds an edit action that applies chart formatting from a TransferChartObjectInfo to a chart
 * component. When the info covers the whole chart and its title was changed, the action also
 * formats the title of the enclosing chart platform. Atomic actions are appended to the inherited
 * composite action in order: chart format, platform title, then the same title on the report's
 * original object.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;

public class FormatChartObjectBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptChartComponent chartComponent;
	private TransferChartObjectInfo transferInfo;

	public FormatChartObjectBuilder(Object report,
									JetRptChartComponent chartComponent,
									TransferChartObjectInfo transferInfo) {
		// The report arrives as Object and is cast, so a value that is not an IReport throws
		// ClassCastException.
		this.report = report == null ? null : (IReport) report;

		this.chartComponent = chartComponent;

		this.transferInfo = transferInfo;
	}

	@Override
	public Action build() {
		ChartAction action = new ChartAction();
		action.prepareToFormat(report, chartComponent, transferInfo);
		this.getAction().addAtomicAction(action);

		if (!transferInfo.isForSingleChartComponent()) {
			JetRptObject parent = chartComponent;
			// The walk starts at the component itself and needs a JetRptChartPlatform ancestor,
			// since it does not stop on null.
			while (!(parent instanceof JetRptChartPlatform)) {
				parent = (JetRptObject) parent.getParent();
			}
			JetRptChartPlatform chartPlatform = (JetRptChartPlatform) parent;

			if (transferInfo.isTitleObjInfoUpdated()) {
				DisplayFieldInfo info = transferInfo.getTitleObjInfo();
				FieldAction titleAction = new FieldAction();
				titleAction.prepareToFormatComponentTitle(chartPlatform, info);
				this.getAction().addAtomicAction(titleAction);

				// When the report keeps a separate original instance of the platform, the same
				// title info is applied to it as well so both stay in step.
				Object original = getOriginalObject(this.report, chartPlatform);
				if(original!=chartPlatform){
					FieldAction savedTitleAction = new FieldAction();
					savedTitleAction.prepareToFormatComponentTitle((JRObjectTemplate)original, info);
					this.getAction().addAtomicAction(savedTitleAction);
				}
			}
		}

		return this.getAction();

	}
}
