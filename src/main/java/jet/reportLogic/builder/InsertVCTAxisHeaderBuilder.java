package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;

/**
 * InsertVCTAxisHeaderBuilder.java
 * 
 */
public class InsertVCTAxisHeaderBuilder extends InsertingActionBuilder {

	/** design report document */
	private IReport report;
	/** JetRptVCTObject object */
	private JetRptVCTObject vctObject;
	/** field and axis type infomation */
	private VCTAxisHeaderInfo axisHeaderInfo;
	/** axis header type */
	private int headerType;

	/**
	 * constructor
	 * 
	 * @param reportObj
	 *            design report
	 * @param vctObj
	 *            JetRptVCTObject
	 * @param axisHeaderInfo
	 *            axisHeaderInfo
	 * @param headerType
	 *            headerType
	 * 
	 * @throws ActionBuilderException
	 *             if unsupport operation
	 */
	public InsertVCTAxisHeaderBuilder(Object reportObj, Object vctObj,
			VCTAxisHeaderInfo axisHeaderInfo, int headerType)
			throws ActionBuilderException {
		// A null report stays null; any other object must be an IReport or the cast fails.
		this.report = reportObj == null ? null : (IReport) reportObj;
		// instanceof is false for null, so a null vctObj is rejected here too.
		if (!(vctObj instanceof JetRptVCTObject)) {
			throw new ActionBuilderException("Unsupported " + vctObj);
		}
		this.vctObject = (JetRptVCTObject) vctObj;
		// At least one axis field is required; an empty list is rejected the same way as a missing
		// info.
		if (axisHeaderInfo == null || axisHeaderInfo.getAxisDBs().size() == 0) {
			throw new ActionBuilderException("To check field info.");
		}
		this.axisHeaderInfo = axisHeaderInfo;
		this.headerType = headerType;
	}

	/**
	 * build InsertVCTHeaderAction
	 * 
	 * @return Action
	 */
	@Override
	public Action build() {
		VCTObjectAction action = new VCTObjectAction();
		// Axis headers always pass a null universe, unlike the DB header builder.
		action.prepareToInsertHeader(null, vctObject, axisHeaderInfo,
				headerType);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
