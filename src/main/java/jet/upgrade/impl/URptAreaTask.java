/*
 * Applies version-gated fixes to an upgraded report area once its properties are copied. The
 * generic JetObject hook casts and delegates to the typed overload, which runs three independent
 * checks against the source version.
 */
package jet.upgrade.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptArea;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptAreaTask extends DefaultUpgradeTask{
	URptAreaTask(JetRptArea srcobj,UpgradeVersion srcVersion ,UpgradeContext context) {
        super(srcobj, srcVersion,context);
    }

	protected void afterCopyProperties(JetRptArea newrptObject,List objsWithoutSetBySet) throws JUpgradeFailtureException{
        // Link rebuilding covers sources from V9D1 up to but not including V10GA, and V9SP1LINK
        // itself is excluded from that range.
        if ((srcVersion.compareTo(UpgradeVersion.V9D1) >= 0)&&(srcVersion.compareTo(UpgradeVersion.V10GA) < 0)&&(srcVersion.compareTo(UpgradeVersion.V9SP1LINK) != 0))
        {
            UpgradeToolkit.handleLinkBuildBeforeV10(newrptObject, 
            											this.getDataContext().getCurrentUniverse());
        }
        if ((srcVersion.compareTo(UpgradeVersion.V12) >= 0)&&(srcVersion.compareTo(UpgradeVersion.V13) < 0)) {
			// For V12 sources, a conditional link that is enabled but has no value is switched
			// off.
			if (newrptObject.isEnableConditionalLink()
					&& newrptObject.getConditionalLinkValue() == null)
				newrptObject.getLinkableSetor().setEnableConditionLink(
						false, null);
		}
        
        if (srcVersion.compareTo(UpgradeVersion.V13D5) < 0) {
        		// Both adjustments read the old area, so oldrptObject must be a JetRptArea at this
        		// point.
        		UpgradeToolkit.adjustBLColumnablesBeforeV13D5(newrptObject,oldrptObject, getDataContext());
        		UpgradeToolkit.adjustNormalLinkValueBV13D5(newrptObject.linkProps, ((JetRptArea) oldrptObject).linkProps,
					getDataContext());
        }
	}

	@Override
	protected void afterCopyProperties(JetObject newrptObject,List objsWithoutSetBySet) throws JUpgradeFailtureException {
		afterCopyProperties((JetRptArea)newrptObject,objsWithoutSetBySet);
	}

}
