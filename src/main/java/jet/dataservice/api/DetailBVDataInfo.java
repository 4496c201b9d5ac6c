package jet.dataservice.api;

import com.mirevo.dataservice.relational.IRelationData;

/**
 * stores the information of the detail data is store in BV format
 * 
 */
public class DetailBVDataInfo {

	private IRelationData relationData;
	private String[] colNames;

	/**
	 * Pairs relation data with the names used to look up its columns. Both are stored as given.
	 */
	public DetailBVDataInfo(IRelationData relationData, String[] colNames) {
		this.relationData = relationData;
		this.colNames = colNames;
	}

	public IRelationData getRelationData() {
		return relationData;
	}

	public String[] getColNames() {
		return colNames;
	}
}
