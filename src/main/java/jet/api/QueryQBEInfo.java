/*
 * Holds column–expression pairs. Each pair is its own instance, and add appends a new one to this
 * instance's qbeInfo list. The two-argument constructor also puts the instance into its own list,
 * so that list starts with itself.
 */
package jet.api;

import java.util.Vector;

public class QueryQBEInfo
{
	String columnName;
	String expression;

	Vector qbeInfo = new Vector();
	
	public QueryQBEInfo()
	{
	}
	public QueryQBEInfo(String columnName, String expression)
    {
		this.columnName = columnName;
		this.expression = expression;
		qbeInfo.add(this);
    }
 
	public void add(String columnName, String expression)
    {       
		this.qbeInfo.addElement(new QueryQBEInfo(columnName, expression));
    }
     
	/**
	 * Returns the live Vector, not a copy.
	 */
	Vector getQBEInfo()
	{
		return this.qbeInfo;		
	}
	String getColumnName()
	{
		return columnName;
	}
	String getExpression()
	{
		return expression;
	}
}
