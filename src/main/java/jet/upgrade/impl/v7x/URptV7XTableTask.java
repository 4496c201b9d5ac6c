/*
 * Replaces an old table with a new, editable JetRptSectionColumnInfo during the V7X upgrade. The
 * typed afterCopyProperties hook does nothing, so no further changes are made to the new object
 * after properties are copied. The JetObject override casts and delegates to that typed hook.
 */
package jet.upgrade.impl.v7x;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptTable;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

public class URptV7XTableTask extends DefaultUpgradeTask {

	public URptV7XTableTask(JetRptTable obj,UpgradeContext context) {
		super(obj, UpgradeVersion.V7X, context);
	}

	/**
	 * Returns a blank object. Nothing from the old table is read here.
	 */
	protected JetObject createNewBasicStructure(List fromRootList, List toParentList) {
		JetRptSectionColumnInfo table = new JetRptSectionColumnInfo();
		table.setEditable();
		return table;
		
	}

	protected void afterCopyProperties(JetRptSectionColumnInfo newRptObject, List fromRootList) throws JUpgradeFailtureException{
	
	}

	@Override
	protected void afterCopyProperties(JetObject newRptObject, List fromRootList) throws JUpgradeFailtureException{
		afterCopyProperties((JetRptSectionColumnInfo)newRptObject, fromRootList);
	}

}
