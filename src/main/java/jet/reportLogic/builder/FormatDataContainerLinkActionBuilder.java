/*
 * Builds a single DataContainerLinkAction for a data container from three vectors of link data.
 * The constructor stores them by position in a list, and build passes them back in the same order.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataContainerLinkAction;

public class FormatDataContainerLinkActionBuilder
	extends EditingActionBuilder {
	private IReport report;
	private IDataContainer container;
	private List links;

	public FormatDataContainerLinkActionBuilder(Object report,
			IDataContainer container,
			Vector selected, Vector leftCache, Vector rightCache) {
		this.report = report == null ? null : (IReport) report;

		this.container = container;

		// Positions 0, 1 and 2 hold selected, leftCache and rightCache; build reads them back by
		// these positions.
		this.links = new LinkedList();

		this.links.add(selected);
		this.links.add(leftCache);
		this.links.add(rightCache);
	}

	@Override
  public Action build() {
		DataContainerLinkAction action = new DataContainerLinkAction();
		action.prepareToFormat(report, container, (Vector)links.get(0), (Vector)links.get(1), (Vector)links.get(2));
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}

}
