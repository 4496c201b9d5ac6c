/*
 * Hash key made of a group index, an aggregate index, a sub-index and an optional Vector of keys;
 * equals compares the three indexes and, only when this key has keys, the Vectors element by
 * element.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

class CMAggKey {
	private int groupIndex = -1;
	private int aggIndex = -1;
	private Vector keys = null;
	private int subIndex = -1; 
	
	CMAggKey(int index, int aggIndex, Vector keys, int subIndex){
		this.groupIndex = index;
		this.aggIndex = aggIndex;
		this.keys = keys;
		this.subIndex = subIndex;
	}
	
	public boolean equals(Object o) {
		CMAggKey tmp = (CMAggKey) o;
		
		if (keys != null) {
			if (groupIndex == tmp.groupIndex && aggIndex == tmp.aggIndex && subIndex == tmp.subIndex 
					&& keys.equals(tmp.keys)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			if (groupIndex == tmp.groupIndex && aggIndex == tmp.aggIndex && subIndex == tmp.subIndex) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	public int hashCode() {
		if (keys != null) {
			return 13 * subIndex + 17 * keys.hashCode() + (31 * groupIndex + aggIndex);
		}
		else {			
			// Example: subIndex 1, groupIndex 2 and aggIndex 3 with no keys give 13 + (62 + 3) =
			// 78.
			return (13 * subIndex) + (31 * groupIndex + aggIndex);
		}
	}
}
