package jet.reportLogic.builder;

import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VAOnScreenFilterAction;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;

/**
 * InsertVCTFilterBuilder.java
 * 
 */
public class InsertVCTFilterBuilder extends EditingVCTActionBuilder {

	/** vctObject */
	private JetRptVCTObject vctObject;
	/** on-screen filter info */
	private VCTOnScreenFilterInfo filterInfo;

	/**
	 * constructor
	 * 
	 * @param vctObject
	 *            vctObject
	 * @param filterInfo
	 *            on-screen filter info
	 * @throws ActionBuilderException
	 *             if the information has no contents
	 */
	public InsertVCTFilterBuilder(JetRptVCTObject vctObject,
			VCTOnScreenFilterInfo filterInfo) throws ActionBuilderException {
		// At least one column name is required. filterInfo must not be null, because it is read
		// here before anything else.
		if (vctObject == null || filterInfo.getBlColumnNames().size() <= 0) {
			throw new ActionBuilderException(
					"The infomation has no contents.");
		}
		// check existed on-screen filter by current vctObject
		if (!this.checkVCTFilter(vctObject, filterInfo)) {
			// checkVCTFilter returns false when this object already has the filter, and then
			// nothing is stored.
			throw new ActionBuilderException("Existed filter.");
		}
		this.vctObject = vctObject;
		this.filterInfo = filterInfo;
	}

	/**
	 * build VAOnScreenFilterAction
	 * 
	 * @return VAOnScreenFilterAction
	 */
	@Override
	public Action build() {
		VAOnScreenFilterAction action = new VAOnScreenFilterAction();
		// Every insert from this builder passes -1 as the third argument.
		action.prepareToInsert(this.vctObject, this.filterInfo, -1);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
