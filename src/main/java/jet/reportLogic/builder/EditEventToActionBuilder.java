/*
 * Turns an edit of a report object's event list into one EventAction. The public constructor
 * always allows chart components. The protected one lets subclasses turn chart support off, and a
 * chart component is then rejected.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.chart.JetRptChartComponent;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;

public class EditEventToActionBuilder extends EditingActionBuilder
{
	final IReport originalReport;
	final JetObject editObject;

	// for chart component
	private boolean supportsChart = false;

	private List eventList;

	public EditEventToActionBuilder(IReport report, IDataContainer editObject, List eventList)
	{
		this(report, (JetObject) editObject, true, eventList);
	}

	/**
	 * A null eventList, or a chart component when supportsChart is false, throws
	 * IllegalAccessError before the builder can be used.
	 */
	protected EditEventToActionBuilder(IReport report, JetObject editObject, boolean supportsChart, List eventList)
	{
		if (eventList == null)
		{
			throw new IllegalAccessError("Error parameters on E(M)toAInfo");
		}
		this.originalReport = report;
		this.editObject = editObject;
		this.supportsChart = supportsChart;
		if ((supportsChart == false) && (editObject instanceof JetRptChartComponent))
		{
			throw new IllegalAccessError("Not support Chart on this builder");
		}
		this.eventList = eventList;
	}



	@Override
	public Action build()
	{
		EventAction action = new EventAction();

		action.prepareToEditEvent(originalReport, editObject, supportsChart, eventList);
		getAction().addAtomicAction(action);

		return getAction();
	}
}
