/*
 * Upgrades a conditional link item: after its properties are copied, items from sources older than
 * V13D5 have their link group value adjusted by UpgradeToolkit, using the old item's link group
 * and the current data context.
 */
package jet.upgrade.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptCondLinkItemTask extends DefaultUpgradeTask {
	
	
	protected URptCondLinkItemTask(JetRptConditionalLinkItem aLinkRptObject, UpgradeVersion srcVersion, UpgradeContext upContext) {
		super(aLinkRptObject, srcVersion, upContext);
	}
	
	/**
	 * Adjusts the link group values of link items from versions before V13D5.
	 * */
	protected void afterCopyProperties(JetRptConditionalLinkItem anewStructureNode, List children) throws JUpgradeFailtureException {
		if(srcVersion.compareTo(UpgradeVersion.V13D5) < 0){
			UpgradeToolkit.adjustNormalLinkValueBV13D5(anewStructureNode.getLinkGroupProperty(),((JetRptConditionalLinkItem)oldrptObject).getLinkGroupProperty(),getDataContext()) ;
		}
	}

    /**
     * Casts the generic node, so the new object must be a JetRptConditionalLinkItem.
     */
    protected void afterCopyProperties(JetObject a_newStructureObject, List children) throws JUpgradeFailtureException {
        afterCopyProperties((JetRptConditionalLinkItem) a_newStructureObject, children);
    }
}
