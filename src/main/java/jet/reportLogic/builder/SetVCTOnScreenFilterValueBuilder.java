package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VAOnScreenFilterAction;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterValueInfo;

/**
 * Builder that sets the selected values of a {@link jet.report.vct.JetRptVCTFilter}.
 */
public class SetVCTOnScreenFilterValueBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptVCTObject vctObject;
	private JetRptVCTFilter filter;
	private VCTOnScreenFilterValueInfo valueInfo;

	/**
	 * Create new instance
	 * 
	 * @param report
	 *            - current report
	 * @param object
	 *            - the VCT object owning the filter
	 * @param filter
	 *            - the filter to modify
	 * @param valueInfo
	 *            - the values to select
	 * 
	 * @throws ActionBuilderException
	 *             if object is not a {@link JetRptVCTObject}
	 */
	public SetVCTOnScreenFilterValueBuilder(Object report, Object object,
			JetRptVCTFilter filter, VCTOnScreenFilterValueInfo valueInfo)
			throws ActionBuilderException {
		this.report = (IReport) (report == null ? null : report);
		// instanceof is false for null, so a null object also reaches the throw, with the message
		// "Unsupported null".
		if (object instanceof JetRptVCTObject) {
			this.vctObject = (JetRptVCTObject) object;
		} else {
			throw new ActionBuilderException("Unsupported " + object);
		}
		this.filter = filter;
		this.valueInfo = valueInfo;
	}

	@Override
	public Action build() {
		// build uses only filter and valueInfo. The change is a single atomic action, and no
		// original object is looked up.
		VAOnScreenFilterAction action = new VAOnScreenFilterAction();
		action.prepareToSetSelectValues(filter, valueInfo);
		getAction().addAtomicAction(action);
		return getAction();
	}

}
