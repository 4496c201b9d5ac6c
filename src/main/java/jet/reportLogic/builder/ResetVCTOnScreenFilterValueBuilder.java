/*
 * Builds one action that resets the select values of each listed on-screen filter: every element,
 * which must be a JetRptVCTFilter, gets its own VAOnScreenFilterAction.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTFilter;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VAOnScreenFilterAction;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterValueInfo;

public class ResetVCTOnScreenFilterValueBuilder extends EditingActionBuilder
{
	private IReport report;
	private List filters;

	public ResetVCTOnScreenFilterValueBuilder(Object report, List filters) throws ActionBuilderException
	{
		this.report = (report == null) ? null : (IReport) report;
		this.filters = filters;
	}

	public Action build()
	{
		for (Iterator i = filters.iterator(); i.hasNext(); )
		{
			JetRptVCTFilter filter = (JetRptVCTFilter)i.next();

			VAOnScreenFilterAction action = new VAOnScreenFilterAction();
			// The third argument is the negation of the filter's reversed-condition flag, so it is
			// false for a reversed filter and true otherwise.
			action.prepareToSetSelectValues(filter, new VCTOnScreenFilterValueInfo(true, null, !filter.isConditionReversed()));
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
