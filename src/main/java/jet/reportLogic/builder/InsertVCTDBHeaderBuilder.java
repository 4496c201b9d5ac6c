package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.universe.JetUUniverse;

/**
 * InsertVCTDBHeaderBuilder.java
 * 
 */
public class InsertVCTDBHeaderBuilder extends InsertingActionBuilder {

	/** the universe of this report */
	private JetUUniverse universe;
	/** design report document */
	private IReport report;
	/** JetRptVCTObject object */
	private JetRptVCTObject vctObject;
	/** header info */
	private VCTDBHeaderInfo headerInfo;

	/** header type */
	private int headerType;

	/**
	 * constructor
	 * 
	 * @param universe
	 *            JetUniverse
	 * @param reportObj
	 *            design report
	 * @param vctObj
	 *            JetRptVCTObject
	 * @param headerInfo
	 *            VCTDBHeaderInfo
	 * @param headerType
	 *            headerType
	 * 
	 * @throws ActionBuilderException
	 *             if unsupport operation
	 */
	public InsertVCTDBHeaderBuilder(JetUUniverse universe, Object reportObj,
			Object vctObj, VCTDBHeaderInfo headerInfo, int headerType)
			throws ActionBuilderException {
		// The universe is not checked and may be null; build passes it on as given.
		this.universe = universe;
		this.report = reportObj == null ? null : (IReport) reportObj;
		// instanceof is false for null, so a null vctObj is also rejected.
		if (!(vctObj instanceof JetRptVCTObject)) {
			throw new ActionBuilderException("Unsupported " + vctObj);
		}
		this.vctObject = (JetRptVCTObject) vctObj;
		// Only null is rejected here; the contents of the header info are not checked, unlike the
		// axis header builder.
		if (headerInfo == null) {
			throw new ActionBuilderException("To check header info.");
		}
		this.headerInfo = headerInfo;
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
		// Each call to build adds one more atomic action to the same Action.
		action.prepareToInsertHeader(this.universe, this.vctObject,
				this.headerInfo, this.headerType);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
