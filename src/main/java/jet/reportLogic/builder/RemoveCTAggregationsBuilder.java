/*
 * Queues one crosstab removal for each aggregation field given. The removals are queued against
 * the crosstab and, when getOriginalObject returns a different crosstab, against that one as well.
 * build collects the distinct index, x depth and y depth values and sorts each list. remove then
 * walks every combination from highest to lowest and matches it to a field.
 */
package jet.reportLogic.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

/**
  remove aggregetion actions
*/
public class RemoveCTAggregationsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetUUniverse universe;
	private JetRptCTCrossTab crossTab, originalTab;
	private List fields;

	public RemoveCTAggregationsBuilder(Object universe, Object report, Object crossTab, List fields)
	{
		this.universe = (JetUUniverse) universe;
		this.report = ((report == null) ? null : (IReport) report);
		this.crossTab = (JetRptCTCrossTab) crossTab;
		this.originalTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		this.fields = fields;
	}

	@Override
	public Action build() 
	{
		List indexes = new ArrayList();
		List xdepths = new ArrayList();
		List ydepths = new ArrayList();
		Iterator itr = fields.iterator();
		for (; itr.hasNext(); ) 
		{
			JetRptCTAggField field = (JetRptCTAggField) itr.next();
			// Only distinct values are kept. For example, fields (index, xdepth, ydepth) of
			// (1,0,0) and (0,1,0) give indexes [0,1], xdepths [0,1] and ydepths [0].
			if (!indexes.contains(field.index.get())) 
				indexes.add(Integer.valueOf(field.index.get()));
			if (!xdepths.contains(field.xdepth.get())) 
				xdepths.add(Integer.valueOf(field.xdepth.get()));
			if (!ydepths.contains(field.ydepth.get())) 
				ydepths.add(Integer.valueOf(field.ydepth.get()));
		}
		Integer[] aIndexes = (Integer[]) indexes.toArray(new Integer[0]);
		Arrays.sort(aIndexes);
		Integer[] aXDepths = (Integer[]) xdepths.toArray(new Integer[0]);
		Arrays.sort(aXDepths);
		Integer[] aYDepths = (Integer[]) ydepths.toArray(new Integer[0]);
		Arrays.sort(aYDepths);
		remove(crossTab, aIndexes, aXDepths, aYDepths);
		if (originalTab != crossTab) 
			remove(originalTab, aIndexes, aXDepths, aYDepths);
		return getAction();
	}

	private void remove(JetRptCTCrossTab vct, Integer[] indexes, Integer[] xdepths, Integer[] ydepths) 
	{
		// A fresh copy is made on each call, so the second crosstab sees every field again.
		List dfields = new ArrayList(fields);
		for (int i = indexes.length - 1; i >= 0; --i) 
		{
			int index = indexes[i].intValue();
			for (int j = xdepths.length - 1; j >= 0; --j) 
			{
				int xdepth = xdepths[j].intValue();
				for (int k = ydepths.length - 1; k >= 0; --k) 
				{
					int ydepth = ydepths[k].intValue();
					// With the example above, the triples are tried as (1,1,0), (1,0,0), (0,1,0),
					// (0,0,0), so (1,0,0) is removed before (0,1,0).
					for (int l = dfields.size() - 1; l >= 0; --l) 
					{
						JetRptCTAggField field = (JetRptCTAggField) dfields.get(l);
						if (field.index.get() == index &&
							field.xdepth.get() == xdepth &&
							field.ydepth.get() == ydepth) 
						{
							CrosstableAction action = new CrosstableAction();
							action.prepareToRemoveAggregation(universe, vct, field.xdepth.get(), field.ydepth.get(), field.index.get());
							getAction().addAtomicAction(action);
							// Removing the matched field and breaking means each triple removes at
							// most one field, so duplicate fields produce a single action.
							dfields.remove(field);
							break;
						}
					}
				}
			}
		}
	}
}
