/*
 * Holds the details of one drill path: an action code, a data container name, group panel names,
 * group names, display names and an action value map. The second constructor copies each one from
 * an InnerDrillPathInfo, the getters hand the stored values back as they are, and toString renders
 * them for reading.
 */
package jet.rptservice.api.design;

import java.util.Map;

import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.util.Tools;

/**
 * 下钻路径包装类
 */
public class DrillPathInfo {

	/**
	 * Stays -1 when the no-argument constructor is used, since no setter exists.
	 */
	private int actionOp = -1;
	private String dataContainerName;
	private String[] groupPanelNames;
	private String[] groupNames;
	private String[] displayNames;
	private Map actionValue;

	public DrillPathInfo()
  {
	}

	/**
	 * Reads each value once through the engine object's getters, so a null argument throws
	 * NullPointerException at the first call.
	 */
	public DrillPathInfo(InnerDrillPathInfo drillPathInfo) {
		this.actionOp = drillPathInfo.getActionOp();
		this.dataContainerName = drillPathInfo.getDataContainerName();
		this.groupPanelNames = drillPathInfo.getGroupPanelInstNames();
		this.groupNames = drillPathInfo.getGroupByNames();
		this.displayNames = drillPathInfo.getGroupByDisplayNames();
		this.actionValue = drillPathInfo.getActionValue();
	}

	public int getActionOp() {
		return actionOp;
	}

	public String getDataContainerName() {
		return dataContainerName;
	}

	public String[] getGroupPanelNames() {
		return groupPanelNames;
	}

	public String[] getGroupNames() {
		return groupNames;
	}

	public String[] getDisplayNames() {
		return displayNames;
	}

	public Map getActionValue() {
		return actionValue;
	}

	/**
	 * Writes one field per line. Arrays go through Tools.toString, while the map is joined by
	 * string concatenation, so a null map prints as null.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("actionOp: " + actionOp + "\n");
		buf.append("dataContainerName: " + dataContainerName + "\n");
		buf.append("groupPanelNames: " + Tools.toString(groupPanelNames) + "\n");
		buf.append("groupNames: " + Tools.toString(groupNames) + "\n");
		buf.append("displayNames: " + Tools.toString(displayNames) + "\n");
		buf.append("actionValue: " + actionValue);

		return buf.toString();
	}

}
