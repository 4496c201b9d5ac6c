package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;

/**
 * RptPsqlQuery is a QueryIntf implementation that uses PSql datastructure.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	/**
	 * Only a JetRptPsqlQuery is read, and a null or any other object leaves this query unchanged.
	 * Reading marks the query unresolved and keeps obj so createJetObject can return it.
	 */
	public void getFromJetObject(JetObject obj) {

		if (obj == null)
			return;
		if (obj instanceof JetRptPsqlQuery) {
			resolved = false;
			JetRptPsqlQuery jetQry = (JetRptPsqlQuery)obj;
			this.jetQry = jetQry;
			ver = jetQry.ver.get();
			mappingName = jetQry.mappingName.get();
			bDistinct = jetQry.bDistinct.get();
			bIgnorePredicateIfParamIsNull = jetQry.bIgnorePredicateIfParamIsNull.get();
			bStateOfUnqualifiedName = jetQry.bStateOfUnqualifiedName.get();
			bStateOfJoinOnForeignKeys = jetQry.bStateOfJoinOnForeignKeys.get();
			bStateOfJoinOnPrimaryKey = jetQry.bStateOfJoinOnPrimaryKey.get();
			bStateOfJoinOnLikeName = jetQry.bStateOfJoinOnLikeName.get();
			bStateOfProhibitCartesianProducts = jetQry.bStateOfProhibitCartesianProducts.get();
			bStateOfShowTableNames = jetQry.bStateOfShowTableNames.get();
			bShowMappingName = jetQry.bShowMappingName.get();
			this.curCnntName = jetQry.connection.get();
			this.sExtWhere = jetQry.extWhere.get();
			// Blank strings become null so later code only needs a null test.
			if (StringTools.nullOrAllSpaces(this.sExtWhere))
				sExtWhere = null;
			this.sReplWhere = jetQry.replWhere.get();
			if (StringTools.nullOrAllSpaces(this.sReplWhere))
				sReplWhere = null;

			this.username = jetQry.username.get();
			this.password = jetQry.password.get();
			this.share = jetQry.share.get();

			boolean isObj = false;
			// curCnnt is not set by this method, only curCnntName is, so only a connection
			// assigned beforehand turns on the object-driver handling.
			if (curCnnt instanceof JetUJDBCConnection)
				isObj = ((JetUJDBCConnection)curCnnt).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");

			Vector children = jetQry.getChildren();
			int i, sz;
			JetObject child;
			sz = children.size();
			boolean needConvertSCgroup2scExpression = false;
			for (i = 0; i < sz; i++) {
				child = (JetObject)children.elementAt(i);
				if (child instanceof JetPsqlTable) {
					// Qualifier and owner are overwritten on the child itself before the PsqlTable
					// is made, so both the new table and the stored child carry the new values.
					if(isObj){
						((JetPsqlTable)child).qlf.set("mirevo");
						((JetPsqlTable)child).owner.set("object");
					}
					PsqlTable ptbl = ((JetPsqlTable)child).makePsqlTable(this.ver);
					vTables.addElement(ptbl);
				}
				else if (child instanceof JetPsqlSelColumn) {
					if(isObj){
						((JetPsqlSelColumn)child).qlf.set("mirevo");
						((JetPsqlSelColumn)child).owner.set("object");
					}
					PsqlSelColumn col = ((JetPsqlSelColumn)child).makePsqlSelColumn(this.ver);
					vSelCols.addElement(col);
				}
				else if (child instanceof JetStmtSelCol) {
					if(isObj){
						((JetStmtSelCol)child).qlf.set("mirevo");
						((JetStmtSelCol)child).owner.set("object");
					}
					PsqlSelColumn col = ((JetStmtSelCol)child).makeCompCol();
					vSelCols.addElement(col);
				}
				else if (child instanceof JetPsqlJoin) {
					PsqlJoin jn = ((JetPsqlJoin)child).makePsqlJoin(this.ver);
					vPsqlJoin.addElement(jn);
				}
				else if (child instanceof JetPsqlAndCondition) {
					// Each condition adds four entries in a fixed order (logic, left, operator,
					// right). The conversion below reads vAndExpression in groups of four.
					vAndExpression.addElement( ((JetPsqlAndCondition)child).logic.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)child).left.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)child).operator.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)child).right.get());
				}
				else if (child instanceof UFilterExpression) {
					Jet2IExpression jtoi = new Jet2IExpression();
					IExpression sc = null;
					// If the conversion throws, sc stays null and the search condition is set to
					// null, replacing any earlier value.
					try {
						sc = jtoi.convert((UFilterExpression)child, null, null, null);
					}
					catch (ConditionException e){
					}
					searchConditionExpression = sc;
				}
				else if (child instanceof JetSCGroup) {
					needConvertSCgroup2scExpression = true;
					Vector grp = ((JetSCGroup)child).getGroup();
					if (grp != null) {
						if (vTempSCGrps == null) {
							vTempSCGrps = new Vector();
						}
						vTempSCGrps.addElement(grp);
					}
				}
				else if (child instanceof JetPsqlUnion) {
					vUnion.addElement(new PsqlUnion(((JetPsqlUnion)child).unionQueryName.get(), ((JetPsqlUnion)child).bUnionAll.get()));
				}
			}

			// Applied after the loop so that converted SC groups replace any expression set from a
			// UFilterExpression child, whatever order the children came in.
			if (needConvertSCgroup2scExpression) {
				searchConditionExpression = scGroup2scExpression(vTempSCGrps);
				this.convertFromOldSCGroup = true;
			}

			this.sAndExpression = DbTools.convertToAndExpressionString(vAndExpression);
			userDefinedQueryStmt = jetQry.getUserDefinedQueryStmt();
			vecSelColMappingNames = jetQry.getParsedMappingNames();
		}
	}

	/**
	 * After resolving, an unresolved query that was loaded from a JetRptPsqlQuery returns that
	 * object as it was loaded rather than one rebuilt from partly resolved data.
	 */
	public JetObject createJetObject() {
		resolveAll();
		if (!isResolved() && this.jetQry != null)
			return this.jetQry;
		JetRptPsqlQuery jetQry = new JetRptPsqlQuery();
		jetQry.mappingName.set(mappingName);
		if ( this.curCnnt != null)
			jetQry.connection.set(this.curCnnt.getResourceName());
		jetQry.initFromPsqlQuery(this);
		return jetQry;
	}

	////////////////////privates///////////////////////////////
	private transient boolean resolved = false;
	private transient String curCnntName = (String)null;
	private transient JetUConnection curCnnt = null;
	private transient JetRptPsqlQuery jetQry = null;
	
	private Vector mDim4 = (Vector)null;

	/* Resolve formula columns with the formulas currently stored in the database.
	*/
	private void re_resolveFmlCols() {
		int i;
		int sz;

		// Walks backwards because removeElementAt(i) shifts later elements down, so going forward
		// would skip the column after each removal.
		for (sz = vSelCols.size(), i = sz - 1; i >= 0; i--){
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			boolean bFound = false;
			if (col == null)
				continue;
			else if (col.isCompCol() && col instanceof RptPsqlFormulaColumn) {
				JetUFormula uf = getDatabase().getFormulaByResourceName(col.getName());
				if (uf != null){
					RptPsqlFormulaColumn fcol = (RptPsqlFormulaColumn)col;
					fcol.setUFormulaEntity(uf);
				}
				else {
					errors += JResource.getMessage("CAT_PSQL_4", col.getName()) + "\n";
					// Errors pile up one per line. With checkId set the column stays in the list
					// but is marked unresolved.
					if (!checkId)
						vSelCols.removeElementAt(i);
					col.setNotResolved();
				}
			}
		}
		// The resolved flag follows whatever errors are present at this point, including ones from
		// earlier steps.
		if (getResolveErrors() != null)
			this.resolved = false;
		else
			this.resolved = true;
	}

	/**
	 * resolve the relationships of the query's joins.
	 */
	private void resolvePsqlJoins()
	{
		super.updatePsqlJoins();
		if (getResolveErrors() != null)
			this.resolved = false;
		else 
			this.resolved = true;
	}

	/**
	 * Call after the table at tblNdx has been removed. Columns of later tables shift down by one,
	 * e.g. removing table 2 turns index 4 into 3. Columns of the removed table are reported and
	 * then dropped, or kept but marked unresolved when checkId is set.
	 */
	private void updateTableIndexOfSelCols(int tblNdx, String tbleName)
	{
		for (int i = vSelCols.size() - 1; i >= 0; i--){
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			if (col == null)
				continue;
			if (col.tableIndex > tblNdx)
				col.tableIndex--;
			else if (col.tableIndex == tblNdx) {
				errors += JResource.getMessage("CAT_PSQL_5", new Object[]{tbleName, col.getMappingName()}) + "\n";
				if (!checkId)
					vSelCols.removeElementAt(i);
				col.setNotResolved();
			}
		}
	}

	////////////////START CUSTOMIZED SQL BUILDER SPECIFIC////////////////////////////

	// These fields are used for reconstructing psql query from query tree.
	private transient Vector vTempTables       = null;
	private transient Vector vTempSelCols      = null;
	private transient Vector vTempPsqlJoin     = null;
	private transient Vector vTempSCGrps       = null;
	private transient boolean bTempDistinct    = false;

	// Maps upper-case table mapping names to table qualified names.
	private transient Hashtable htP2NTabNames  = null;
	// Maps mapping names to PsqlSelColumn objects.
	private transient HashVector hvM2PSelCols  = null;
	// Duplicated field name information, used to create unique mapping names.
	private transient Hashtable htDupFldCounts = null;
	// Default field name.
	private static final String DEF_FLD_NAME = "Field";
	private transient int iDrvFldCnt = 0;
	private transient JetUConnection juCon = null;
	private transient HashVector existCompCols = new HashVector();

	/**
	 * reload a psql query from a query tree. 
	 */
	@Override
	public void reloadFromQueryTree(ASTQueryStatement root)
						 throws ReloadQueryException
	{
////////////////////Initialization/////////////////////////////////
		// Set those intermediate temp Vector.
		vTempTables       = new Vector();
		vTempSelCols      = new Vector();
		vTempPsqlJoin     = new Vector();
		vTempSCGrps       = new Vector();

		mDim4 = null;

		// Set the necessary internal data structure.
		htP2NTabNames     = new Hashtable();
		hvM2PSelCols      = new HashVector();
		htDupFldCounts    = new Hashtable();
		existCompCols.clear();
		// Computed columns already in the query are indexed by upper-case mapping name before the
		// select list is rebuilt.
		if (vSelCols != null) {
			PsqlSelColumn c = null;
			for (int i = vSelCols.size() - 1; i >= 0; i--){
				c = (PsqlSelColumn)vSelCols.elementAt(i);
				if ( c.isCompCol() )
					existCompCols.put( c.getMappingName().toUpperCase(), c );
			}
		}

////////////////////Process the query statement tree///////////////
		int sz = root.jjtGetNumChildren();
		int i;
		Node n = null;
////////////////////FIRST RUN TRAVERSE/////////////////////////////
		for (i = 0; i < sz; i++) {

			if ((n = root.jjtGetChild(i)) instanceof ASTFromClause)
				// Handle from clause. This will initialize the
				// vTempTables & vTempPsqlJoin data structures.
				reloadPTablesAndPJoinsFromNFromClause((ASTFromClause)n);
		}
////////////////////SECOND RUN TRAVERSE////////////////////////////
		//Process the other clauses.
		sz = root.jjtGetNumChildren();
		for (i = 0; i < sz; i++) {

			n = root.jjtGetChild(i);

			if (n instanceof ASTSetQuantifier)
				// Handle set quantifier.
				reloadQuantiferFromSetQuantifier((ASTSetQuantifier)n);

			else if (n instanceof ASTSelectList)
				// Handle select list.
				reloadSelColumnsFromSelectList((ASTSelectList)n);

			else if (n instanceof ASTFromClause) ;

			else if (n instanceof ASTWhereClause){
				// Handle where(search condition) clause.
				reloadJoinsAndSearchConditionsFromWhereClause((ASTWhereClause)n);
				// Where clause without a search condition: adjust the loop bounds.
				if (n.jjtGetNumChildren() == 0) {
					// Decrementing both the bound and the index makes the next pass look at
					// position i again with one fewer child counted, so the loop does not run past
					// the end when an empty where clause leaves the tree.
					sz--;
					i--;
				}
			}
			else if (n instanceof ASTGroupByClause)
				throw new ReloadQueryException("Do not support GROUP specification!");

			else if (n instanceof ASTHavingClause)
				throw new ReloadQueryException("Do not support HAVING specification!");

			else if (n instanceof ASTOrderByClause)
				throw new ReloadQueryException("Do not support ORDER specification!");

			else // Unexpected node.
				throw new ReloadQueryException("Unexpected node: '"
									   		   + n.getClass().getName()
									   		   + "' in query statement!");
		}

////////////////////Reset all children of query tree////////////////
		_resetAllChildren();

////////////////////Reset all the Vector's no longer used///////////
		vTempTables.removeAllElements();
		vTempTables       = null;
		vTempSelCols.removeAllElements();
		vTempSelCols      = null;
		vTempPsqlJoin.removeAllElements();
		vTempPsqlJoin     = null;
		bTempDistinct     = false;

		htP2NTabNames.clear();
		htP2NTabNames     = null;
		hvM2PSelCols.clear();
		hvM2PSelCols      = null;
		htDupFldCounts.clear();
		htDupFldCounts    = null;
		iDrvFldCnt        = 0;	
		juCon             = null;
	}

	/**
	 * reload PsqlTables and PsqlJoins objects from a ASTFromClause.
	 * Throw ReloadQueryException if found unexpected nodes.
	 */
	private final void reloadPTablesAndPJoinsFromNFromClause(ASTFromClause nFrom)
														  throws ReloadQueryException
	{
		// juCon is set once per FROM clause for use while table references are resolved.
		juCon = getUConnection();
		int sz = nFrom.jjtGetNumChildren();
		Node n = null;
		Node subn = null;

		ASTTableReference nTableFrom = null;
		ASTTableReference nTableTo   = null;
		ASTColumnReferenceAbstract nColumnFrom = null;
		ASTColumnReferenceAbstract nColumnTo   = null;

		PsqlTable pTableFrom   = null;
		PsqlTable pTableTo     = null;
		PsqlColumn pColumnFrom = null;
		PsqlColumn pColumnTo   = null;
		String operator        = null;
		int joinType           = 0;

		ASTJoinPredicate nJoin = null;
		PsqlJoin pJoin = null;

		for (int i = 0; i < sz; i++) {

			n = nFrom.jjtGetChild(i);

			if (n instanceof ASTTableReference) {

				nTableFrom        = (ASTTableReference)n;
				pTableFrom        = _getPTableByNTableReference(nTableFrom);
				vTempTables.addElement(pTableFrom);
				// Keys are upper-case so that table lookups by mapping name ignore case.
				htP2NTabNames.put(pTableFrom.getMappingName().toUpperCase(),
								nTableFrom.getQualifiedName());
			}
			// Do not support local table reference.
			else if (n instanceof ASTLocalTableReference)
				throw new ReloadQueryException("Do not support local table reference!");

			else if (n instanceof ASTQualifiedJoinClause) {

				// Child 0 of a qualified join is the table being joined in, and child 1 must be an
				// ON predicate comparing two plain column references.
				subn = n.jjtGetChild(0);
				// Process join clause.
				// The left side must be a ASTTableReference node.
				if (!(subn instanceof ASTTableReference)) {

					// Do not support local table reference.
					if (subn instanceof ASTLocalTableReference)
						throw new ReloadQueryException("Do not support local table reference!");

					throw new ReloadQueryException("Unexpected node: '"
												   + subn.getClass().getName()
									   			   + "' in FROM clause! '");
				}

				nTableTo           = (ASTTableReference)subn;
				pTableTo           = _getPTableByNTableReference(nTableTo);

				// The target table is added before the PsqlJoin is built, because the join is
				// given vTempTables and needs both tables in it.
				vTempTables.addElement(pTableTo);
				htP2NTabNames.put(pTableTo.getMappingName().toUpperCase(),
								nTableTo.getQualifiedName());

				// The join type read from the tree is passed on unchanged to the PsqlJoin.
				joinType = ((ASTQualifiedJoinClause)n).getJoinType();

				subn = n.jjtGetChild(1);
				if (!(subn instanceof ASTJoinPredicate)) {

					// Named columns join is not supported.
					if (subn instanceof ASTNamedColumnsJoin)
						throw new ReloadQueryException("Do not support named columns join specification!");

					throw new ReloadQueryException("Unexpected node: '"
												   + subn.getClass().getName()
									   			   + "' in join specification! ");
				}

				nJoin              = (ASTJoinPredicate)subn;

				// process the left side column of join.
				if (!((nColumnFrom = nJoin.getColumnFrom()) instanceof ASTColumnReference)) {

					// Do not support local column reference.
					if (nColumnFrom instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");

					throw new ReloadQueryException("Unexpected node: '"
												   + nColumnFrom.getClass().getName()
									   			   + "' in join condition! ");
				}

				// The from-side table is the last plain table reference seen in this clause. A
				// join's target table never becomes the from side, and a join clause with no table
				// reference before it leaves pTableFrom null.
				pColumnFrom        = _getPColumnFromPTableByNColumn(pTableFrom,
												 (ASTColumnReference)nColumnFrom);

				// process join operator.
				operator           = nJoin.getOperator();

				// process the right side column of join.
				if (!((nColumnTo = nJoin.getColumnTo()) instanceof ASTColumnReference)) {

					// Do not support local column reference.
					if (nColumnTo instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");

					throw new ReloadQueryException("Unexpected node: '"
												   + nColumnTo.getClass().getName()
									   			   +"' in join condition! ");
				}

				pColumnTo          = _getPColumnFromPTableByNColumn(pTableTo,
												(ASTColumnReference)nColumnTo);

				pJoin              = new PsqlJoin(vTempTables,
												  pTableFrom,
												  pTableTo,
												  pColumnFrom,
												  pColumnTo,
												  operator);

				// Set the join type of the table to table join.
				pJoin.setOuterJoin(joinType);

				vTempPsqlJoin.addElement(pJoin);
			}

			else if (n instanceof ASTCrossJoinClause)
				throw new ReloadQueryException("Do not support cross join specification!");

			else // Unexpected node.
				throw new ReloadQueryException("Unexpected node: '"
											   + n.getClass().getName() + "' in FROM clause! '");
		}

	}

	/**
	 * reload the quantifier and set it to the PsqlQuery. 
	 * Throw ReloadQueryException unless the quantifier is "DISTINCT".
	 */
	private final void reloadQuantiferFromSetQuantifier(ASTSetQuantifier nSetQuantifier)
													   throws ReloadQueryException
	{
		String s = nSetQuantifier.getQuantifier();

		// DISTINCT is matched ignoring case. ALL and any other quantifier are rejected.
		if (s.equalsIgnoreCase("DISTINCT")) {
			bTempDistinct = true;
		}
		else if (s.equalsIgnoreCase("ALL")) {
			// Do not support ALL clause for now.
			throw new ReloadQueryException("Do not support ALL quantifier!");
		}
		else {
			throw new ReloadQueryException("Unexpected specifier '"
										   + s + "' in SET QUANTIFIER clause!");
		}
	}

	/**
	 * reload the selected columns from a ASTSelectList.
	 * Throw ReloadQueryException if found unexpected nodes.
	 */
	private void reloadSelColumnsFromSelectList(ASTSelectList select)
			throws ReloadQueryException
	{
		int sz = select.jjtGetNumChildren();
		Node n = null;
		ASTDerivedColumn nDrvCol = null;

		for (int i = 0; i < sz; i++) {

			n = select.jjtGetChild(i);

			if (n instanceof ASTAsterisk) {
				_addColumnsOfAllTablesToSelected(vTempTables);
			}
			else if (n instanceof ASTAllColumnsOfOneTable) {
				Node subn = n.jjtGetChild(0);
				if (!(subn instanceof ASTTableReference)) {

					// Do not support local table reference.
					if (subn instanceof ASTLocalTableReference)
						throw new ReloadQueryException("Do not support local table reference!");

					throw new ReloadQueryException("Unexpected node '"
												   + n.getClass().getName() + "' in SELECT clause!");
				}
				PsqlTable pTable = _getPTableFromVectorByNTableReference(vTempTables, (ASTTableReference)subn);
				_addColumnsOfOneTableToSelected(pTable);
			}
			else if (n instanceof ASTDerivedColumn) {
				nDrvCol = (ASTDerivedColumn)n;
				_addDrvColToSelectedColumn(nDrvCol);
			}
			else // Unexpected node.
				throw new ReloadQueryException("Unexpected node '"
											   + n.getClass().getName() + "' in SELECT clause!");
		}

		// Columns are gathered by mapping name in hvM2PSelCols while the list is walked, and are
		// copied to vTempSelCols only once the whole list is done.
		Enumeration e = hvM2PSelCols.elements();
		while (e.hasMoreElements()) {
			vTempSelCols.addElement(hvM2PSelCols.get(e.nextElement()));
		}
	}

	/**
	 * reload the selected columns from a ASTSelectList, accepting derived columns only.
	 * Throw ReloadQueryException for asterisks and unexpected nodes.
	 */
	private void reloadSelColumnsFromSelectList2(ASTSelectList select)
			throws ReloadQueryException
	{
		int sz = select.jjtGetNumChildren();
		Node n = null;
		ASTDerivedColumn nDrvCol = null;

		for (int i = 0; i < sz; i++) {

			n = select.jjtGetChild(i);

			if (n instanceof ASTAsterisk)
				throw new ReloadQueryException("Do not support select tasterisk for new Customized SQL Model!");

			if (n instanceof ASTAllColumnsOfOneTable) {
				Node subn = n.jjtGetChild(0);
				if (subn instanceof ASTTableReference) {
					// The table reference is looked up before the rejection, and its result is not
					// used.
					_getPTableFromVectorByNTableReference(vTempTables, (ASTTableReference)subn);
					throw new ReloadQueryException("Do not support select tasterisk from special table for new Customized SQL Model!");
				}
				// Do not support local table reference.
				if (subn instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");

				throw new ReloadQueryException("Unexpected node '"
											   + n.getClass().getName() + "' in SELECT clause!");
			}

			if (!(n instanceof ASTDerivedColumn))
				throw new ReloadQueryException("Unexpected node '"
											   + n.getClass().getName() + "' in SELECT clause!");

			nDrvCol = (ASTDerivedColumn)n;
			_addDrvColToSelectedColumn(nDrvCol);
		}

		Enumeration e = hvM2PSelCols.elements();
		while (e.hasMoreElements()) {
			vTempSelCols.addElement(hvM2PSelCols.get(e.nextElement()));
		}
	}
}
