/*
 * Identifies a referenced object by name and numeric type, so it can serve as a key in hashed
 * collections.
 */
package jet.util;

public class ReferObject {
	String objName = null;
	int objType = -1;
	
	public ReferObject(String objName, int objType) {
		this.objName = objName;
		this.objType = objType;
	}

	public String getName() {
		return objName;
	}

	public int getType() {
		return objType;
	}
	

    /**
     * Two instances are equal when both name and type match, and hashCode combines the same two
     * fields, keeping the contract.
     */
    public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ReferObject)) {
			return false;
		}
    	
		ReferObject temp = (ReferObject)obj;
		if (objName.equals(temp.objName) && objType == temp.objType) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		return 31 * (objName == null ? 0 : objName.hashCode()) + objType;
	}
}
