/*
 * Pairs a mapping name with a column name and resolves the database column name from them.
 */
package jet.connect;

import toolkit.db.api.SQLMapInfo;

public class DbColumnLink {
	private String mappingName = null;
	private String columnName = null;
	
	public DbColumnLink(String mappingName,String columnName){
		this.mappingName = mappingName;
		this.columnName = columnName;
	}
	public String getMappingName() {
		return mappingName;
	}
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	/**
	 * Without SQL map info the stored column name is returned. Otherwise the upper-cased mapping
	 * name is looked up in the map's column map, which needs a non-null mapping name.
	 */
	public String getDbColumnName(SQLMapInfo sqlInfo){
		return (sqlInfo==null)?columnName:(String)sqlInfo.getColMap().get(mappingName.toUpperCase());
	}
	
}
