/*
 * Mirrors a PsqlQuery as a tree of Jet properties and child objects so that it can be held under a
 * JetUQuery. initFromPsqlQuery copies the query's scalar settings into named JetString, JetBoolean
 * and JetNumber properties. It then appends children in a fixed order: tables, selected columns,
 * joins, four-string AND conditions, an optional converted search-condition expression, and
 * unions. The constructor that takes a PsqlQuery runs it directly, while the no-argument
 * constructor leaves everything unset. delete removes the children from last to first, then
 * detaches this object from a JetUQuery parent, and getIndecialMap exposes a fixed table from
 * property names to indexes.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUQuery;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.util.TreeIterater;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
<b>This class represents some configuration information that study to a new PsqlQuery.</b>

<P>This class keeps those internal configuration information, such as username/whereclause/joinoption/
and some executable information, like statements.

<P>This class extends JetSet so that it can be added all those objects collected by this query, with
therefore can be contained in a JetUQuery object as a child.

*/
public abstract class JetPsqlQuery extends JetSet
{
	public JetNumber ver = new JetNumber(this, "ver");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString extWhere = new JetString(this, "extWhere");
	public JetString replWhere = new JetString(this, "replWhere");

	/**
	 * These join and display options are copied one-to-one from the PsqlQuery getters in
	 * initFromPsqlQuery. Each quoted string is the property name, spelled the same way as its key
	 * in nameIdx.
	 */
	public JetBoolean bStateOfUnqualifiedName = new JetBoolean(this, "isQualifiedName");
	public JetBoolean bStateOfJoinOnForeignKeys = new JetBoolean(this, "isJoinOnFKey");
	public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "isJoinOnPKey");
	public JetBoolean bStateOfJoinOnLikeName = new JetBoolean(this, "isJoinOnName");
	public JetBoolean bStateOfShowTableNames = new JetBoolean(this, "isShowTableName");
	public JetBoolean bShowMappingName = new JetBoolean(this, "isShowMappingName");
	public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "isProhibitCartesianProducts");

	public JetBoolean bDistinct = new JetBoolean(this, "isDistinct");

	public JetBoolean bIgnorePredicateIfParamIsNull = new JetBoolean(this, "ignorePredicateIfParamIsNull");

	public JetString username = new JetString(this, "UserName");
	public JetString password = new JetString(this, "PassWord");
	/**
	 * Defaults to true when constructed, but initFromPsqlQuery overwrites it with the source
	 * query's share flag.
	 */
	public JetBoolean share = new JetBoolean(this, "Share", true); // This Query can be re-used

	/**
	 * Private, so it is read only through getUserDefinedQueryStmt.
	 */
	private JetString userDefinedQueryStmt = new JetString(this, "UserDefinedQueryStmt"); // User Defined Query Statement
	public JetVector parsedMappingNames = new JetVector(this, "ParsedMappingNames");


	/**
	Empty constructor method.
	*/
	public JetPsqlQuery()
	{
	}

	/**
	Constructor method with <tt>PsqlQuery</tt> to specify a localized description as its Connection.
	@param qry PsqlQuery
	*/
	public JetPsqlQuery(PsqlQuery qry)
	{
		initFromPsqlQuery(qry);
	}

	/**
	Re-initer the query from a new specified <tt>PsqlQuery</tt>.
	*/
	public void initFromPsqlQuery(PsqlQuery qry)
	{
		// The version is always set to 1, whatever the source query holds.
		ver.set(1);
		mappingName.set(qry.getMappingName());
		extWhere.set(qry.getExtendedWhere());
		replWhere.set(qry.getReplacedWhere());
		bDistinct.set(qry.isDistinct());
		bIgnorePredicateIfParamIsNull.set(qry.isIgnorePredicateIfParamIsNull());

		this.bStateOfUnqualifiedName.set(qry.getStateOfUnqualifiedName());
		this.bStateOfJoinOnForeignKeys.set(qry.getStateOfJoinOnForeignKeys());
		this.bStateOfJoinOnPrimaryKey.set(qry.getStateOfJoinOnPrimaryKey());
		this.bStateOfJoinOnLikeName.set(qry.getStateOfJoinOnLikeName());
		this.bStateOfShowTableNames.set(qry.getStateOfShowTableNames());
		this.bShowMappingName.set(qry.isShowMappingName());
		this.bStateOfProhibitCartesianProducts.set(qry.getStateOfProhibitCartesianProducts());

		// The query is cast to RptPsqlQuery, so any other PsqlQuery subclass throws
		// ClassCastException here, after the settings above have already been copied.
		this.username.set(((RptPsqlQuery)qry).getUsername());
	 	this.password.set(((RptPsqlQuery)qry).getPassword());
		this.share.set(((RptPsqlQuery)qry).getShare());

		Vector v;
		int i, sz;

		// Tables go first, in the query's vector order. JetPsqlSelColumn records a column's table
		// as a position in this same vector.
		v = qry.getPsqlTablesVector();
		sz = v.size();
		for(i=0; i<sz; i++){
			PsqlTable tbl = (PsqlTable)v.elementAt(i);
			JetPsqlTable jtbl = new JetPsqlTable(tbl);
			add(jtbl, -1);
		}

		// Non-computed columns, and computed columns that are RptPsqlFormulaColumn, become
		// JetPsqlSelColumn, which receives the query so it can look up its table's position. Every
		// other computed column becomes a JetStmtSelCol.
		v = qry.getSelColsVector();
		sz = v.size();
		JetStmtSelCol jstcol = null;
		for(i=0; i<sz; i++){
			PsqlSelColumn col = (PsqlSelColumn)v.elementAt(i);
			if(col.isCompCol()){
				if(col instanceof RptPsqlFormulaColumn) {
					JetPsqlSelColumn jcol = new JetPsqlSelColumn(qry, col);
					add(jcol, -1);
				} else {
					jstcol = new JetStmtSelCol(col);
					add(jstcol, -1);
				}
			} else {
				JetPsqlSelColumn jcol = new JetPsqlSelColumn(qry, col);
				add(jcol, -1);
			}
		}

		v = qry.getPsqlJoinsVector();
		sz = v.size();
		for(i=0; i<sz; i++){
			PsqlJoin jn = (PsqlJoin)v.elementAt(i);
			JetPsqlJoin jjn = new JetPsqlJoin(jn);
			add(jjn, -1);
		}

		String s1, s2, s3, s4;
		// The AND expressions are stored flat, four strings per condition, and each pass consumes
		// four elements: three increments inside the loop plus the loop's own. With 8 elements,
		// conditions are built from elements 0 to 3 and 4 to 7. With 6 elements, the second pass
		// reads elements 4 and 5, reaches i=6 and breaks, so an incomplete trailing group is
		// dropped.
		v = qry.getAndExpressionVector();
		sz = v.size();
		for(i=0; i<sz; i++){
			s1 = (String)v.elementAt(i++);
			if(i>=sz)
				break;
			s2 = (String)v.elementAt(i++);
			if(i>=sz)
				break;
			s3 = (String)v.elementAt(i++);
			if(i>=sz)
				break;
			s4 = (String)v.elementAt(i);
			JetPsqlAndCondition jac = new JetPsqlAndCondition(s1, s2, s3, s4);
			add(jac, -1);
		}

		// The search-condition groups are converted to a UFilterExpression. A ConditionException
		// is rethrown as IllegalArgumentException, and the children added before that point stay
		// attached.
		IExpression scExpression = qry.getSearchConditionGroups();
		if(scExpression != null){
			IExpression2Jet itoj = new IExpression2Jet();
			UFilterExpression searchCondition = null;
			try{
				searchCondition = itoj.convert(scExpression);
			}catch(ConditionException ce){
				throw new IllegalArgumentException(ce);
			}
			add(searchCondition, -1);
		}

		// Unions are appended last, one JetPsqlUnion per PsqlUnion, using add without a position
		// argument.
		v = qry.getUnionVector();
		sz = v.size();
		for(i = 0; i < sz; i++)
		{
			JetPsqlUnion union = new JetPsqlUnion((PsqlUnion)v.elementAt(i));
			add(union);
		}

		this.userDefinedQueryStmt.set(qry.getUserDefinedQueryStmt());

		Vector selColMappingNames = qry.getSelColMappingNamesFromParse(); // for re-using the Query without regenerating statement
		this.parsedMappingNames.set(selColMappingNames);
	}

	/**
	Clear the memory occupied by current object. Invoked by <tt>delete()</tt>.
	*/
	public void clearMem()
	{
		// Every object returned by the tree iterator is deleted first. The property fields are
		// then nulled, so they cannot be read after this call.
		TreeIterater t = new TreeIterater(this, true);
		JetObject o = null;
		while((o = (JetObject)t.next()) != null)
			o.delete();

		ver = null;
		mappingName = null;
		extWhere = null;
		replWhere = null;
		bDistinct = null;
		bIgnorePredicateIfParamIsNull = null;
		bStateOfUnqualifiedName = null;
		bStateOfJoinOnForeignKeys = null;
		bStateOfJoinOnPrimaryKey = null;
		bStateOfJoinOnLikeName = null;
		bStateOfShowTableNames = null;
		bShowMappingName = null;
		bStateOfProhibitCartesianProducts = null;
		username = null;
		password = null;
		share = null;
	}

	public void delete()
	{
		// Children are removed from the highest index down, so each removal cannot shift the
		// indexes that are still to be visited.
		Vector v = getChildren();
		JetObject jo;
		for (int i = v.size()-1; i >= 0; i--)
		{
			jo = (JetObject)v.elementAt(i);
			remove(jo);
		}
		super.delete();

		// After deletion, the object detaches itself only from a JetUQuery parent; any other kind
		// of parent is left untouched.
		JetContainable p = getParent();
		if(p != null && p instanceof JetUQuery)
			((JetUQuery)p).remove(this);
	}

	/**
	Gets the user-defined query statement stored in the psql query object if the query was generated
	by a user-defined query statement
	@return the user-defined query statement
	*/
	public String getUserDefinedQueryStmt(){
		return userDefinedQueryStmt.get();
	}

	/**
	Gets the Vector which contains the mapping names of selected columns.
	*/
	public Vector<String> getParsedMappingNames()
	{
		return parsedMappingNames.get();
	}

	/**
	 * Maps each property name to a fixed index, 0 through 17. The map is static and shared by
	 * every instance, and JetRptPsqlQuery keeps its own map with different indexes.
	 */
	private static final HashMap nameIdx = new HashMap(18);
	static
	{
		nameIdx.put("isShowTableName", new Integer(0));
		nameIdx.put("ver", new Integer(1));
		nameIdx.put("isDistinct", new Integer(2));
		nameIdx.put("isJoinOnName", new Integer(3));
		nameIdx.put("mappingName", new Integer(4));
		nameIdx.put("UserDefinedQueryStmt", new Integer(5));
		nameIdx.put("isShowMappingName", new Integer(6));
		nameIdx.put("extWhere", new Integer(7));
		nameIdx.put("UserName", new Integer(8));
		nameIdx.put("isQualifiedName", new Integer(9));
		nameIdx.put("Share", new Integer(10));
		nameIdx.put("replWhere", new Integer(11));
		nameIdx.put("isJoinOnPKey", new Integer(12));
		nameIdx.put("ignorePredicateIfParamIsNull", new Integer(13));
		nameIdx.put("isProhibitCartesianProducts", new Integer(14));
		nameIdx.put("PassWord", new Integer(15));
		nameIdx.put("isJoinOnFKey", new Integer(16));
		nameIdx.put("ParsedMappingNames", new Integer(17));
	}

	/**
	 * Returns the shared static map itself, so a change made through it is seen by every instance.
	 */
	public HashMap getIndecialMap()
	{
		return nameIdx;
	}

}
