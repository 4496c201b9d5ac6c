package jet.reportLogic.builder;

import java.util.List;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTLegendInfo;
import jet.universe.JetUUniverse;

/**
 * InsertVCTLegendBuilder.java
 * 
 */
public class InsertVCTLegendBuilder extends EditingVCTActionBuilder {

	/** the universe of this report */
	private JetUUniverse universe;
	/** design report document */
	private IReport report;
	/** JetRptVCTObject object */
	private JetRptVCTObject vctObject;
	/** legend info */
	private VCTLegendInfo legendInfo;
	/** check legend patterns flag */
	private boolean checkLegend = false;

	/**
	 * constructor
	 * 
	 * @param universeObject
	 *            universeObject
	 * @param reportObj
	 *            report document object
	 * @param vctObj
	 *            vctObj
	 * @param legendInfo
	 *            legend info
	 * @throws ActionBuilderException
	 *             if unsupportted legend
	 */
	public InsertVCTLegendBuilder(Object universeObject, Object reportObj,
			Object vctObj, VCTLegendInfo legendInfo)
			throws ActionBuilderException {
		// A null report stays null and is passed that way to the resource checks below.
		this.report = reportObj == null ? null : (IReport) reportObj;
		if (!(vctObj instanceof JetRptVCTObject)) {
			throw new ActionBuilderException("Unsupported " + vctObj);
		}
		this.vctObject = (JetRptVCTObject) vctObj;
		if (legendInfo == null) {
			throw new ActionBuilderException("To check legend info.");
		}

		List legendPatterns = legendInfo.getLegendPatterns();
		// A legend with no patterns is rejected with the same message as a missing legend info.
		if (legendPatterns == null || legendPatterns.size() == 0) {
			throw new ActionBuilderException("To check legend info.");
		}
		this.legendInfo = legendInfo;

		// check the legend type if supported by current vct object type
		if (!this.checkLegend(this.vctObject, this.legendInfo.getLegendType())) {
			// The legend type must suit the display type before any resource check is run.
			throw new ActionBuilderException("Unsupported legend type "
					+ legendInfo.getLegendType()
					+ " by current display type "
					+ this.getVCTDisplayTypeTag(this.vctObject));
		}

		// check legend patterns
		if (universeObject != null) {
			// check resource if supported by legend type
			if (!isLegendSupportResources((JetUUniverse) universeObject,
					this.report, this.vctObject, this.legendInfo)) {
				// The resource checks only run when a universe is given. With a null universe both
				// are skipped and checkLegend stays false.
				throw new ActionBuilderException(
						"Unsupported resource by legend "
								+ legendInfo.getLegendType());
			}
			// check resource if exist in the legend
			if (!canInsertLegendPatterns((JetUUniverse) universeObject,
					this.report, this.vctObject, this.legendInfo)) {
				// A missing pattern resource does not stop construction. It only sets the flag
				// that build hands to prepareToInsertLegend.
				this.checkLegend = true;
			}
		}
		// A non-null universe that is not a JetUUniverse has already failed the cast above.
		this.universe = (JetUUniverse) universeObject;
	}

	/**
	 * build VAObjectAction
	 * 
	 * @return VAObjectAction
	 */
	@Override
	public Action build() {
		VCTObjectAction action = new VCTObjectAction();
		action.prepareToInsertLegend(this.universe, this.vctObject,
				this.legendInfo, this.checkLegend);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
