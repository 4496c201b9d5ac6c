/*
 * Holds a data container together with a data level, which the two constants give as 0 for R1 and
 * 1 for R2.
 */
package jet.rptservice.util;

import jet.ireport.IDataContainer;

public class ActionRelationInfo {
	public static int DataLevel_R1 = 0;
	public static int DataLevel_R2 = 1;

	private IDataContainer container;
	private int dataLevel;

	public ActionRelationInfo(IDataContainer container, int level) {
		this.container = container;
		this.dataLevel = level;
	}

	public IDataContainer getContainer() {
		return container;
	}

	public int getDataLevel() {
		return dataLevel;
	}
}
