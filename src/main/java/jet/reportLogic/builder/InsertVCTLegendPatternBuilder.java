package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.universe.JetUUniverse;

/**
 * InsertVCTLegendPatternBuilder.java
 * 
 */
public class InsertVCTLegendPatternBuilder extends EditingVCTActionBuilder {

	/** the universe of this report */
	private JetUUniverse universe;
	/** design report document */
	private IReport report;
	/** JetRptVCTObject object */
	private JetRptVCTObject vctObject;
	/** legend pattern */
	private VCTLegendPatternInfo patternInfo;
	/** legend type */
	private int legendType;

	/** insert pattern type */
	private int patternType;
	/** unsupported resource flag */
	private boolean unsupportedResource = false;

	/**
	 * constructor
	 * 
	 * 
	 * @param universeObject
	 *            universeObject
	 * @param reportObj
	 *            design report document object
	 * @param vctObj
	 *            vctObj
	 * @param patternInfo
	 *            legend pattern info
	 * @param legendType
	 *            legend type
	 * @param patternType
	 *            patternType
	 * @throws ActionBuilderException
	 *             if unsupported legendI pattern
	 */
	public InsertVCTLegendPatternBuilder(Object universeObject,
			Object reportObj, Object vctObj,
			VCTLegendPatternInfo patternInfo, int legendType, int patternType)
			throws ActionBuilderException {
		this.report = reportObj == null ? null : (IReport) reportObj;
		if (!(vctObj instanceof JetRptVCTObject)) {
			throw new ActionBuilderException("Unsupported " + vctObj);
		}
		this.vctObject = (JetRptVCTObject) vctObj;
		if (patternInfo == null) {
			throw new ActionBuilderException("To check pattern info.");
		}
		// The legend type is checked against the display type before any field is stored.
		if (!this.checkLegend(this.vctObject, legendType)) {
			throw new ActionBuilderException("Unsupported legend type "
					+ legendType + " by current display type "
					+ this.getVCTDisplayTypeTag(this.vctObject));
		}
		// patternInfo is known to be non-null here, so getBlColumnName below can read it.
		this.patternInfo = patternInfo;
		this.legendType = legendType;
		this.patternType = patternType;

		// check resource if supported by legend
		if (universeObject != null
				&& !this.canInsertLegendResource((JetUUniverse) universeObject,
						this.report, this.vctObject,
						this.patternInfo.getBlColumnName(), this.legendType)) {
			// A resource the legend cannot take does not stop construction; it only sets the flag
			// passed to prepareToInsertLegendPattern. With a null universe the check is skipped
			// and the flag stays false.
			this.unsupportedResource = true;
		}
		// A non-null universe that is not a JetUUniverse fails the cast in the check above first.
		this.universe = (JetUUniverse) universeObject;
	}

	/**
	 * build Action
	 * 
	 * @return Action
	 */
	@Override
	public Action build() {
		VCTObjectAction action = new VCTObjectAction();
		action.prepareToInsertLegendPattern(this.universe, this.vctObject,
				this.patternInfo, this.legendType, this.patternType,
				this.unsupportedResource);
		this.getAction().addAtomicAction(action);
		return this.getAction();
	}
}
