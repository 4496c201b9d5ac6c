/*
 * Holds arrays of dimension qualify names and sort types fixed at construction, plus mapping names
 * that stay null until setMappingName is called.
 */
package jet.dataservice.api;

/**
 * Stores FilterControl selects '*' as default value
 * 
 * */
public class BVValLstInfo {

	String[] dimQuaName;
	int[] sortType;
	String[] mappingName;

	public BVValLstInfo(String[] dimQuaName, int[] sortType) {
		this.dimQuaName = dimQuaName;
		this.sortType = sortType;
	}

	public String[] getDimQualifyName() {
		return this.dimQuaName;
	}

	public int[] getSortType() {
		return this.sortType;
	}

	public String[] getMappingName() {
		return mappingName;
	}

	public void setMappingName(String[] mappingName) {
		this.mappingName = mappingName;
	}
}
