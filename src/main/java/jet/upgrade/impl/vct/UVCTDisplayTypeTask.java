/*
 * Upgrade task for a VCT display type whose post-copy hook adds nothing. The base task's
 * afterCopyProperties call is routed through a cast to a typed overload with an empty body, so
 * only the base class's own copying applies to this type.
 */
package jet.upgrade.impl.vct;

import java.util.List;

import jet.controls.JetObject;
import jet.report.vct.JetRptVCTDisplayType;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

/**
 * @category DO::JetRptVCTDisplayType
 * 
 */
public class UVCTDisplayTypeTask extends DefaultUpgradeTask {

	/**
	 * constructor.
	 * 
	 * @param newObject
	 * @param version
	 * @param context
	 */
	public UVCTDisplayTypeTask(JetRptVCTDisplayType newObject, UpgradeVersion version, UpgradeContext context) {
		super(newObject, version, context);
	}

	/**
	 * Intentionally empty: display types get no adjustment after the base property copy.
	 */
	protected void afterCopyProperties(JetRptVCTDisplayType newObject, List hintObjs) throws JUpgradeFailtureException {

	}

	@Override
	protected void afterCopyProperties(JetObject newObject, List hintObjs) throws JUpgradeFailtureException {
		// The cast assumes the task was built with a JetRptVCTDisplayType, as the constructor
		// requires.
		afterCopyProperties((JetRptVCTDisplayType) newObject, hintObjs);
	}

}
