package jet.rptservice.util;

import java.util.Vector;

import jet.report.JetRptGroupPanel;

/**
 * This class is created to encapsulate settings of a group level in group
 * panel.
 */

public class GroupLevelInfo {
	/**
	 * Defaults stay in place unless a source supplies them: type 0, "ASCENDING", null vectors and
	 * keepOthers false.
	 */
	public int groupType = 0;
	public String groupOrder = "ASCENDING";
	public Vector specNames;
	public Vector specOperators;
	public Vector specOprands;
	public Vector specOpNum;
	public boolean keepOthers;
	public String othersName;

	/**
	 * Creates a group level info object from a group panel.
	 */
	public GroupLevelInfo(JetRptGroupPanel jetRptGroupPanel) {
		this.groupType = jetRptGroupPanel.iNGroupType;
		this.groupOrder = jetRptGroupPanel.sNGroupOrder;
		this.specNames = jetRptGroupPanel.specNames.get();
		this.specOperators = jetRptGroupPanel.specOperators.get();
		this.specOprands = jetRptGroupPanel.specOprands.get();
		this.specOpNum = jetRptGroupPanel.specOpNum.get();
		this.keepOthers = jetRptGroupPanel.bNKeepOthers;
		this.othersName = jetRptGroupPanel.sNOthersName;
	}

	/**
	 * Creates instance. Initialize its properties using given GroupStructionInfo
	 * object.
	 * 
	 * @param gsi
	 *           may be null, then the defaults are kept
	 */
	public GroupLevelInfo(GroupStructionInfo gsi) {
		// A null gsi, or one without group info, leaves every default in place.
		if (gsi != null && gsi.hasGroupInfo()) {
			this.groupType = gsi.groupType.get();
			this.groupOrder = gsi.groupOrder.get();
			this.specNames = gsi.specNames.get();
			this.specOperators = gsi.specOperators.get();
			this.specOprands = gsi.specOprands.get();
			this.specOpNum = gsi.specOpNum.get();
			this.keepOthers = gsi.keepOthers.get();
			this.othersName = gsi.othersName.get();
		}
	}

}
