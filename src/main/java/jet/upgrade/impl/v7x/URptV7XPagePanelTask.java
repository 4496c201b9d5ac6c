/*
 * Upgrades a legacy page panel to a JetRptSectionPagePanel with the same instance name, then
 * inserts each converted child so that headers come first, then body children, then footers, each
 * group in arrival order. The three counters are insertion indices: headerCount marks the end of
 * the headers, bodyCount the end of the bodies and footerCount the end of all children.
 */
package jet.upgrade.impl.v7x;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionPagePanel;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

public class URptV7XPagePanelTask extends DefaultUpgradeTask {
	
	private int headerCount = 0;
	private int footerCount = 0;
	private int bodyCount = 0;

	public URptV7XPagePanelTask(JetRptPagePanel rptObject, UpgradeContext upgradeContext) {

		super(rptObject, UpgradeVersion.V7X, upgradeContext);
	}

	protected JetObject createNewBasicStructure(List childObjects, List outerRefers)  {
		JetRptSectionPagePanel newObject = new JetRptSectionPagePanel();
		newObject.setEditable();
		newObject.setInstNameDirectly(((JetRptPagePanel)oldrptObject).getInstName());
		return newObject;
	}
	
	protected void handleConvertedChild(JetRptSectionPagePanel newRptObject, JetObject childObject) {
		// Inserting a header shifts the body and footer ends, and inserting a body shifts the
		// footer end. For children arriving as footer F, body B, header H: F goes to 0, B goes to
		// 0 ahead of it, and H goes to 0 ahead of both, giving H, B, F.
		if(childObject instanceof JetRptPageHeaderPanel) {
			newRptObject.add(childObject, headerCount++);
			bodyCount++;
			footerCount++;
		} else if(childObject instanceof JetRptPageFooterPanel) {
			newRptObject.add(childObject, footerCount++);
		} else {
			newRptObject.add(childObject, bodyCount++);
			footerCount++;
		}
	}

	protected void handleConvertedChild(JetObject newRptObject,
			JetObject childObject) {
		// A parent that is not a JetRptSectionPagePanel fails with ClassCastException.
		handleConvertedChild((JetRptSectionPagePanel) newRptObject, childObject);
	}
}
