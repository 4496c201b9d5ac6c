/*
 * A JetPsqlQuery that adds a connection property and its own name-to-index map. Its constructor
 * hands the query to the parent constructor, which runs initFromPsqlQuery; that method does not
 * set connection. clearMem runs the parent's teardown and then nulls connection.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetString;

public class JetRptPsqlQuery extends JetPsqlQuery
{
	public JetString connection = new JetString(this, "connection");
	
	public JetRptPsqlQuery()
	{
	}
	
	public JetRptPsqlQuery(RptPsqlQuery qry)
	{
		super(qry);
	}

	/**
	Clear the memory occupied by current object. Invoked by <tt>delete()</tt>.
	*/
	public void clearMem()
	{
		super.clearMem();
		// Nulled after the parent's teardown, so it cannot be read after this call.
		connection = null;
	}

	public String getInstancePrefix()
	{
		return "PSQLQuery";
	}
	
	/**
	 * Holds 18 entries. connection is inserted at index 4, and every name that follows it has an
	 * index one higher than in JetPsqlQuery's map, so an index taken from one map does not fit the
	 * other.
	 */
	private static final HashMap nameIdx = new HashMap(18);
	static
	{
		nameIdx.put("isShowTableName", new Integer(0));
		nameIdx.put("ver", new Integer(1));
		nameIdx.put("isDistinct", new Integer(2));
		nameIdx.put("isJoinOnName", new Integer(3));
		nameIdx.put("connection", new Integer(4));
		nameIdx.put("mappingName", new Integer(5));
		nameIdx.put("UserDefinedQueryStmt", new Integer(6));
		nameIdx.put("isShowMappingName", new Integer(7));
		nameIdx.put("extWhere", new Integer(8));
		nameIdx.put("UserName", new Integer(9));
		nameIdx.put("isQualifiedName", new Integer(10));
		nameIdx.put("Share", new Integer(11));
		nameIdx.put("replWhere", new Integer(12));
		nameIdx.put("isJoinOnPKey", new Integer(13));
		nameIdx.put("ignorePredicateIfParamIsNull", new Integer(14));
		nameIdx.put("isProhibitCartesianProducts", new Integer(15));
		nameIdx.put("PassWord", new Integer(16));
		nameIdx.put("isJoinOnFKey", new Integer(17));
	}

	public HashMap getIndecialMap()
	{
		return nameIdx;
	}

}
