/*
 * Gives fixed metadata for a hierarchical dataset: only the root name comes from the table
 * descriptor, while every leaf is described as a non-nullable VARCHAR of precision 255 and scale
 * 0, whatever table and column are asked about.
 */
package jet.datasource.hds;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSMetaDataImpl implements JRHierarchicalDatasetMetaData {

	UFakeHDSTable root;

	public JetHDSMetaDataImpl(UFakeHDSTable root) {
		this.root = root;
	}

	public String getRoot() {
		String rootName = null;
		return root.getTableName();
	}

	/**
	 * Structure queries are not answered: parent, leaf and branch names return null and the leaf
	 * count is 0, so callers get no tree shape here.
	 */
	public String getParentName(String branchName) {
		return null;
	}

	public String[] getLeafNames(String branchName) {
		return null;
	}

	public int getLeafCount(String branchName) {
		return 0;
	}

	public String[] getBranchNames(String branchName) {
		return null;
	}

	public int getLeafType(String strTableName, String strColumname) {
		return Types.VARCHAR;
	}

	public String getLeafTypeName(String strTableName, String strColumname) {
		return "VARCHAR";
	}

	public int getPrecision(String strTableName, String strColumname) {
		return 255;
	}

	public int getScale(String strTableName, String strColumname) {
		return 0;
	}

	public int isNullable(String strTableName, String strColumname) {
		return ResultSetMetaData.columnNoNulls;
	}

	public boolean isCurrency(String strTableName, String strColumname) {
		return false;
	}

	public boolean isArray(String strTableName, String strColumname) {
		return false;
	}

}
