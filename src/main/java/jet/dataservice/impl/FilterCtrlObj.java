/*
 * Holds an array of relation data and an array of column names, stored as passed to the
 * package-private constructor and returned as is by the getters.
 */
package jet.dataservice.impl;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataservice.api.JFilterCtrlObj;

public class FilterCtrlObj implements JFilterCtrlObj {

	private IRelationData[] relationData;
	private String[] columnNames;

	FilterCtrlObj(IRelationData[] relationData, String[] columnNames) {
		this.relationData = relationData;
		this.columnNames = columnNames;
	}

	public IRelationData[] getRelationData() {
		return relationData;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

}
