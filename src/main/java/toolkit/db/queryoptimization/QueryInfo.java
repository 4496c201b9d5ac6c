/*
 * Input to a query optimizer: the SQL, the report user, the connection info and the columns the
 * report expects, all stored as given.
 */
package toolkit.db.queryoptimization;

import java.util.List;

/**
 * What a query optimizer is given: the SQL statement of the query, the user running the report,
 * the connection, and the columns (ColumnInfo) the report reads from the result.
 */
public class QueryInfo
{
	private String sqlString;

	private String reportUser;

	private ConnectionInfo connectionInfo;

	private List columnInfos;

	public QueryInfo(String sqlString, String reportUser, ConnectionInfo connectionInfo, List columnInfos)
	{
		this.sqlString = sqlString;
		this.reportUser = reportUser;
		this.connectionInfo = connectionInfo;
		// The list is held by reference, so changes made by the caller after construction are seen
		// here.
		this.columnInfos = columnInfos;
	}

	public String getSqlString()
	{
		return sqlString;
	}

	public String getReportUser()
	{
		return reportUser;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public List getColumnInfos()
	{
		return columnInfos;
	}
}
