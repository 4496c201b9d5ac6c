/*
 * Immutable pair of dimension name and mapping name; the constructor throws when either is null
 * (empty strings pass), and toString formats it as "(dimension : mapping)".
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * 
 * 维度名与引用表名之间的绑定信息
 * 
 */
public class DimensionNameBindInfo {
	
	private String dimensionName;
	
	private String mappingName;
	
	public DimensionNameBindInfo(String dimensionName, String mappingName)throws DSException{
		if(dimensionName == null || mappingName == null){
			throw new DSException(1024);
		}
		
		this.dimensionName = dimensionName;
		this.mappingName = mappingName;
	}
	
	public String getDimensionName() {
		return dimensionName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public String toString(){
		return "(" + dimensionName + " : " + mappingName + ")";
	}
}
