/*
 * Adds a target instance name to DbValueComparer and puts it into the toString text right after
 * "target".
 */
package jet.rptengine.util;

import jet.util.DbValueComparer;

public class TargetDbValueComparer extends DbValueComparer {
	public String targetInstName = "";

	@Override
	public String toString() {
		return "target" + this.targetInstName + "dbvaluecom:" + this.columnName + " " + getOperString() + " "
				+ getValueString();
	}
}
