/*
 * Contract for a table used in building a query. It covers the table name with or without its
 * correlation name, qualified names and table references chosen by an int argument and optionally
 * mapped through SQLMapInfo, the table's columns, and flags for self and outer joins.
 */
package toolkit.db;

import java.util.List;
import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public  interface TableIntf {
	
	public String getTableName(boolean includeCorrName);

	public String getCorrelationName();

	public void setCorrelationName(String sCorrName);

	public String getQaulifiedName(int includeInfo);

	public String getQaulifiedName(int includeInfo, SQLMapInfo map);

	public String getTableRef(int refType);

	public String getTableRef(int refType, SQLMapInfo map);

	public Vector getColumnsVector();

	public Vector getColumnsVector(SQLMapInfo map);

	public boolean isSelfJoined();

	public void setSelfJoined(boolean bSelfJoined);

	public boolean isOuterJoined();

	public void setOuterJoined(boolean bOuterJoined);
	
	public List getColumns();

}
