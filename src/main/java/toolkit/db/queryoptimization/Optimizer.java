/*
 * Result of a query optimizer. Either it carries the SQL to run instead and the column positions
 * in its result, or it marks the query as canceled with a message. Callers check shouldBeCanceled
 * first.
 */
package toolkit.db.queryoptimization;

import java.util.List;

/**
 * What a query optimizer answers: the SQL statement to run instead and where the columns are in
 * its result (ColumnInfo), or that the query is to be canceled, with a message for the user.
 */
public class Optimizer
{
	private String optimizedSqlString;

	private List columnInfos;

	private boolean bCancel;

	private String cancelMessage;

	/**
	 * The query is to run as optimizedSqlString, whose result holds the columns columnInfos.
	 */
	public Optimizer(String optimizedSqlString, List columnInfos)
	{
		// The list is kept as given; bCancel stays false and cancelMessage stays null.
		this.optimizedSqlString = optimizedSqlString;
		this.columnInfos = columnInfos;
	}

	/**
	 * The query is not to run; cancelMessage tells the user why.
	 */
	public Optimizer(String cancelMessage)
	{
		// The SQL stays null, and the column list is an empty one rather than null, so callers can
		// iterate it without checking.
		this.bCancel = true;
		this.cancelMessage = cancelMessage;
		this.columnInfos = new java.util.ArrayList();
	}

	public boolean shouldBeCanceled()
	{
		return bCancel;
	}

	public String getCancelMessage()
	{
		return cancelMessage;
	}

	public String getOptimizedSqlString()
	{
		return optimizedSqlString;
	}

	public List getColumnInfos()
	{
		return columnInfos;
	}
}
