/*
 * Pairs a JDBC ResultSet with the bind info naming its columns, as built by
 * DetailDataInfoFactory.getResultSet; both are set once and never changed.
 */
package jet.dataservice.api;

import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;

/**
 * Stores all or part of a BusinessView result
 * */
public class BVToRstInfo {
	private ResultSet resultSet;
	private MappingNameBindInfo[] bindInfo;
	
	public BVToRstInfo(ResultSet resultSet, MappingNameBindInfo[] bindInfo) {
		this.resultSet = resultSet;
		this.bindInfo = bindInfo;
	}
	
	public ResultSet getResultSet() {
		return this.resultSet;
	}
	
	public MappingNameBindInfo[] getBindInfo(){
		return this.bindInfo;
	}
}
