/*
 * Upgrades legacy section-style panels by mapping each panel class to its new section class,
 * falling back to the base task's structure for any other type. Mapped objects are made editable
 * and keep the old instance name. Property copying names position, and this task then sets
 * position to 0.
 */
package jet.upgrade.impl.v7x;

import java.util.List;

import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

public class URptV7XSectionTask extends DefaultUpgradeTask {

	public URptV7XSectionTask(JetRptSection rptObject, UpgradeContext upgradeContext) {
		super(rptObject, UpgradeVersion.V7X, upgradeContext);
	}

	protected JetObject createNewBasicStructure(List childObjects, List outerRefers)
			throws JUpgradeFailtureException {
		JetObject newObject = null;
		// Report and component headers both map to JetRptSectionHeader, and their footers to
		// JetRptSectionFooter; because these are instanceof checks, an object of a subclass takes
		// the first branch it matches.
		if(oldrptObject instanceof JetRptReportHeaderPanel){
			newObject = new JetRptSectionHeader();
		}else if(oldrptObject instanceof JetRptReportFooterPanel){
			newObject = new JetRptSectionFooter();
		}else if (oldrptObject instanceof JetRptCompHeaderPanel) {
			newObject = new JetRptSectionHeader();
		}else if (oldrptObject instanceof JetRptCompFooterPanel) {
			newObject = new JetRptSectionFooter();
		}else if(oldrptObject instanceof JetRptCompGroupHeaderPanel){
			newObject = new JetRptGroupHeaderPanel();
		}else if(oldrptObject instanceof JetRptCompDetailPanel){
			newObject = new JetRptDetailPanel();
		}else if(oldrptObject instanceof JetRptCompGroupFooterPanel){
			newObject = new JetRptGroupFooterPanel();
		}else if(oldrptObject instanceof JetRptPageHeaderPanel){
			newObject = new JetRptSectionPageHeader();
		}else if(oldrptObject instanceof JetRptPageFooterPanel){
			newObject = new JetRptSectionPageFooter();
		}
		if(newObject == null){
			// A fallback object is returned as the base task builds it, without the editable and
			// naming steps below.
			newObject = super.createNewBasicStructure(childObjects, outerRefers);
		}else{
			newObject.setEditable();
			newObject.setInstNameDirectly(((JetRptSection)oldrptObject).getInstName());
		}
		return newObject;
	}
	
	protected void copyProperties(JetRptSection newRptObject, List childObjects,
			List outerRefers) throws JUpgradeFailtureException {
		// Position is named in this copy and then set to 0 on every upgraded section, whatever the
		// old value was.
		super.copyProperties(newRptObject, childObjects, outerRefers, PropertyNames.getDefinitionName(PropertyNames.position));
		newRptObject.position.set(0);
	}

	protected void copyProperties(JetObject newRptObject, List childObjects,
			List outerRefers) throws JUpgradeFailtureException {
		// An object that is not a JetRptSection fails with ClassCastException.
		copyProperties((JetRptSection) newRptObject, childObjects, outerRefers);
	}
	
}
