/*
 * Holds a group index and a Vector address, set once by the constructor and only read afterwards;
 * the Vector is kept as passed.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

class CMAddressInfo {
	private int groupIndex = 0;
	private Vector cmAddress = null;
	
	CMAddressInfo(int groupIndex, Vector cmAddress){
		this.groupIndex = groupIndex;
		this.cmAddress = cmAddress;
	}
	
	int getGroupIndex() {
		return groupIndex;
	}
	
	Vector getCMAddress() {
		return cmAddress;
	}	
}
