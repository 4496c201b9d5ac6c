/*
 * Upgrades a page panel as an object referred to within the same report. Its logic owner is the
 * first page start or page end among the objects the old panel refers to, or null when there is
 * none or the list is null. The task overrides the redundant flag set by the base setup so the
 * panel is always upgraded.
 */
package jet.upgrade.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;

public class URptV8XPagePanelTask extends UReferedObjInSameReportTask
{
	
	protected URptV8XPagePanelTask (JetRptPagePanel oldPP, UpgradeVersion srcVersion,
			UpgradeContext upgradeContext)
	{
		super(oldPP, srcVersion, upgradeContext);
	}
	
	protected JetObject getLogicOwnerObject()
	{
		Vector vect = ((JetRptPagePanel) this.oldrptObject).getRefObjects();
		if (vect != null)
		{
			int count = vect.size();
			for (int i = 0; i < count; i++)
			{
				Object obj = vect.get(i);
				// Only page start and page end objects can own the panel; other referenced objects
				// are skipped.
				if (obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd)
					return (JetObject) obj;
			}		
			return null;
		}
		return null;
	}
	
	protected void beforeUpgradeStart() throws JUpgradeFailtureException {
		
		super.beforeUpgradeStart();
		// Set after the superclass setup so that whatever it decided about redundancy is replaced.
		this.isRedundant = false;
	}
}
