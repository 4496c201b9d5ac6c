package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.reportLogic.service.GoToActionService;

/**
 * LinkToDetailActionBuilder.java
 * 
 */
public class LinkToDetailActionBuilder extends EditingActionBuilder {

	/** IReport report */
	private IReport report;
	/** data container */
	private IDataContainer dataContainer;
	/** gotoActionService */
	private GoToActionService service;
	/** the indexes of the detail area */
	private int[] detailIndexes;
	/** link values */
	private DbValue[] values;

	/**
	 * constructor
	 * 
	 * @param reportObj
	 *            reoprt object
	 * @param dataContainerObj
	 *            dataContainer
	 * @param service
	 *            GoToActionService
	 * @param detailIndexes
	 *            the indexes of the detail area
	 * @param values
	 *            link values
	 * @throws ActionBuilderException
	 *             if unsupported the link
	 */
	public LinkToDetailActionBuilder(Object reportObj, Object dataContainerObj,
			GoToActionService service, int[] detailIndexes, DbValue[] values)
			throws ActionBuilderException {
		// Only the service is required. The report, data container, indexes and values may be null
		// and are passed on unchecked.
		if (service == null) {
			throw new ActionBuilderException("Unsurpported!");
		}
		this.report = reportObj == null ? null : (IReport) reportObj;
		// A null container stays null; any other object must be an IDataContainer or the cast
		// fails.
		this.dataContainer = (IDataContainer) dataContainerObj;
		this.service = service;
		// The arrays are kept as given, not copied, so later changes by the caller show up in the
		// built action.
		this.detailIndexes = detailIndexes;
		this.values = values;
	}

	/**
	 * build Action
	 * 
	 * @return Action
	 */
	@Override
	public Action build() {
		GoToAction action = new GoToAction();
		action.prepareToLinkToDetail(this.report, this.dataContainer,
				this.service, this.detailIndexes, this.values);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
