package jet.universe.psql;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUTableView;
import jet.util.HashVector;
import jet.util.StringTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;

public class RptPsqlQuery
	extends PsqlQuery
	implements QueryIntf {

	private final void reloadJoinsAndSearchConditionsFromWhereClause(ASTWhereClause nWhere)
		throws ReloadQueryException {

		ASTSearchCondition nSC = (ASTSearchCondition) nWhere.jjtGetChild(0);
		_separateJoinsAndSearchConditions(nSC);
		// Checked only after separation, because removing every join can empty the search
		// condition and detach it from nWhere, leaving the WHERE clause with no children.
		if (nWhere.jjtGetNumChildren() == 0) {
			// no search conditions, remove the node
			nWhere.jjtGetParent().jjtRemoveChild(nWhere);
		} else {
			// add back the remaining search conditions
			_addSearchConditions(nSC);
		}
	}

	private final PsqlTable _getPTableByNTableReference(
		ASTTableReference nTable)
		throws ReloadQueryException {

		JetUTableView uTable = null;
		Vector v = null;
		if (juCon == null) {
			// Without an alias the table is looked up by its real name. With an alias, the alias
			// is looked up as a resource name.
			if (StringTools.nullOrAllSpaces(nTable.getAliasName())) {
				JetUDatabase db = getDatabase();
				v = db.GetTableOrViewByRealName(
					nTable.getCatalogName(), nTable.getSchemaName(), nTable.getTableName());
			} else {
				JetUDatabase db = getDatabase();
				v = new Vector();
				v.add(db.GetTableOrViewByResourceName(nTable.getAliasName()));
			}
		} else {
			v =
				juCon.getTableViewsBy3PartName(
					nTable.getCatalogName(),
					nTable.getSchemaName(),
					nTable.getTableName(),
					15);
		}
		// Retried with schema and catalog swapped, the same fallback used when resolving column
		// references.
		if (v.size() == 0 && juCon != null) {
			Vector v1 =
				juCon.getTableViewsBy3PartName(
					nTable.getSchemaName(), 
					nTable.getCatalogName(),
					nTable.getTableName(),
					15);
			v.addAll(v1);
		}
		// Exactly one table must match. Zero or several matches fail the reload.
		if (v.size() == 0) {
			throw new ReloadQueryException(
				JResource.getMessage("CAT_PSQL_3", 
					new String[] {nTable.getQualifiedName()}));
		} else if (v.size() > 1) {
			throw new ReloadQueryException(
				"Ambiguous table defined: '"
					+ nTable.getQualifiedName()
					+ "'!");
		}
		uTable = (JetUTableView) v.elementAt(0);
		PsqlTable pTable = RptPsqlTools.UTableToPsqlTable(uTable,bShowMappingName);
		// Setting the correlation name means later column prefixes must use the alias, not the
		// table name.
		if (nTable.getAliasName() != null) {
			pTable.setCorrelationName(nTable.getAliasName());
		}
		return pTable;
	}

	private final static PsqlTable _getPTableFromVectorByNTableReference(
		Vector pTables,
		ASTTableReference nTable)
		throws ReloadQueryException {

		String sCat = nTable.getCatalogName();
		String sSch = nTable.getSchemaName();
		String sTab = nTable.getTableName();

		Vector v = _getTablesFromVectorBy3PartName(pTables, sCat, sSch, sTab);
		if (v.size() == 0) {
			throw new ReloadQueryException(
				"The table of '"
					+ nTable.getQualifiedName()
					+ "' does not match with a table name or alias name used in the query.");
		} else if (v.size() > 1) {
			throw new ReloadQueryException(
				"Ambiguous table defined: '"
					+ nTable.getQualifiedName()
					+ "'!");
		}
		return (PsqlTable) v.elementAt(0);
	}

	private final void _addColumnsOfAllTablesToSelected(Vector tables)
		throws ReloadQueryException {

		int sz = tables.size();
		for (int i = 0; i < sz; i++) {
			_addColumnsOfOneTableToSelected((PsqlTable) tables.elementAt(i));
		}
	}

	private final void _addColumnsOfOneTableToSelected(PsqlTable table)
		throws ReloadQueryException {

		Vector cols = table.getColumns();
		int sz = cols.size();
		PsqlColumn col = null;
		PsqlSelColumn selCol = null;
		for (int i = 0; i < sz; i++) {
			col = (PsqlColumn) cols.elementAt(i);
			selCol = _createPSelColumnByPColumn(table,col);
			// Keys are upper-case mapping names. Duplicates are avoided by the suffixing in
			// _createPSelColumnByPColumn.
			hvM2PSelCols.put(selCol.getMappingName().toUpperCase(), selCol);
		}
	}

	private final void _addDrvColToSelectedColumn(ASTDerivedColumn nDrvCol)
		throws ReloadQueryException {

		String exp = nDrvCol.getExpression();
		String aliasName = nDrvCol.getAliasName();
		// A null result means the expression is not a single column reference, so it is treated as
		// a computed column.
		ASTColumnReferenceAbstract nColRef = QueryParser.parseColumn(exp);
		if (nColRef != null) {
			if (nColRef instanceof ASTColumnReference) {
				_addPSelColumnByNColRef(
					(ASTColumnReference) nColRef,
					aliasName);
			} else if (nColRef instanceof ASTLocalColumnReference) {
				throw new ReloadQueryException(
					"Do not support local column reference!");
			} else if (nColRef instanceof ASTJRColumnReference) {
				_addPSelColumnByNJRColRef(
					nDrvCol,
					(ASTJRColumnReference) nColRef,
					aliasName);
			} else {
				throw new ReloadQueryException(
					"Unexpected node: '"
						+ nColRef.getClass().getName()
						+ "'! ");
			}
		} else {
			// the derived column is a formula
			_addDrvColToSelCompColumn(nDrvCol);
		}
	}

	private final void _addPSelColumnByNColRef(
		ASTColumnReference nColRef,
		String aliasName)
		throws ReloadQueryException {

		Vector v = _getTablesFromVectorBy3PartName(
			vTempTables,
			nColRef.getCatalogName(),
			nColRef.getSchemaName(),
			nColRef.getTableName());
		if (v.size() == 0) {
			Vector v1 = _getTablesFromVectorBy3PartName(
				vTempTables,
				nColRef.getSchemaName(),
				nColRef.getCatalogName(),
				nColRef.getTableName());
			v.addAll(v1);
		}

		PsqlTable pTable = null;
		PsqlColumn pColumn = null;
		PsqlTable tempTab = null;
		PsqlColumn tempCol = null;
		String sCol = nColRef.getColumnName();
		// Every candidate table is scanned, so an unqualified column present in two tables is
		// rejected as ambiguous rather than resolved to the first.
		for (int i = 0; i < v.size(); i++) { // for every table candiate
			tempTab = (PsqlTable) v.elementAt(i);
			Vector cols = tempTab.getColumns();
			for (int j = 0; j < cols.size(); j++) { // every column in the candiate table
				tempCol = (PsqlColumn) cols.elementAt(j);
				if (sCol.equalsIgnoreCase(tempCol.getName())) {
					if (pColumn != null) {
						throw new ReloadQueryException(
							"Ambiguous column defined: '"
								+ nColRef.getQualifiedName()
								+ "' in SELECT clause!");
					}
					pTable = tempTab;
					pColumn = tempCol;
				}
			}
		}

		if (pColumn == null) {
			throw new ReloadQueryException(
				"Cannot find column '"
					+ nColRef.getQualifiedName()
					+ "' in any table!");
		}

		PsqlSelColumn pSelCol = null;
		// An aliased column is selected as a computed column whose expression is the qualified
		// reference, under a unique name derived from the alias.
		if (aliasName != null) {
			JetUDatabase db = getDatabase();
			String candidateMappingName = aliasName;
			int iSuffix = 1;
			// A candidate name is accepted only if the database accepts it as a mapping name or it
			// names an existing computed column, and it is not already selected. Retries append a
			// counter to the original alias, e.g. Amt, Amt1, Amt2. Checks use upper case, so names
			// differing only in case collide.
			while (
					(
						!(db.IsMappingNameOK(candidateMappingName, null)
						||
						existCompCols.containsKey(candidateMappingName.toUpperCase()))
					)
					||
					hvM2PSelCols.containsKey(candidateMappingName.toUpperCase())
			) {
				candidateMappingName = aliasName + (iSuffix++);
			}
			pSelCol = new PsqlSelColumn();
			pSelCol.setName(candidateMappingName);
			pSelCol.setMappingName(candidateMappingName);
			pSelCol.setCompCol(true);
			pSelCol.setExpressionOfCompCol(nColRef.getQualifiedName());
			pSelCol.setShowMappingName(pTable.isShowMappingName());
		} else {
			pSelCol = _createPSelColumnByPColumn(pTable,pColumn);
		}
		hvM2PSelCols.put(pSelCol.getMappingName().toUpperCase(), pSelCol);
	}

	private final void _addPSelColumnByNJRColRef(
		ASTDerivedColumn nDrvCol,
		ASTJRColumnReference nColRef,
		String aliasName) {

		String mapName = nColRef.getColumnName();
		Object obj = 
			getDatabase().getResourceByName(
				mappingName, mapName);
		// A reference to a formula resource becomes a formula column only when it has no alias.
		// Otherwise it is kept as a plain computed expression.
		if (aliasName == null && obj instanceof JetUFormulaInterface) {
			// this is a formula
			RptPsqlFormulaColumn pFmlSelCol = new RptPsqlFormulaColumn();
			pFmlSelCol.setName(mapName);
			pFmlSelCol.setMappingName(mapName);
			pFmlSelCol.setCompCol(true);
			if (obj instanceof JetUFormula) {
				pFmlSelCol.setUFormulaEntity((JetUFormula)obj);
			}
			hvM2PSelCols.put(pFmlSelCol.getMappingName().toUpperCase(),pFmlSelCol);
		} else {
			_addDrvColToSelCompColumn(nDrvCol);
		}
	}

	private final void _addDrvColToSelCompColumn(ASTDerivedColumn nDrvCol) {
		PsqlSelColumn pSelCol = new PsqlSelColumn();
		String aliasName = nDrvCol.getAliasName();
		if (aliasName == null) {
			// The counter is a field, so generated names keep increasing across calls: Field0,
			// Field1 and so on, skipping names already selected.
			aliasName = "Field" + (iDrvFldCnt++);
			while (hvM2PSelCols.get(aliasName.toUpperCase()) != null) {
				aliasName = "Field" + (iDrvFldCnt++);
			}
		}
		int index = 1;
		String strTmp = aliasName;
		JetUDatabase db = getDatabase();
		while ((!(
				db.IsMappingNameOK(strTmp, null)
				||
				existCompCols.containsKey(strTmp.toUpperCase())
			)) 
			|| hvM2PSelCols.containsKey(strTmp.toUpperCase())) {
			strTmp = aliasName + String.valueOf(index);
			index++;
		}
		pSelCol.setName(strTmp);
		pSelCol.setMappingName(strTmp);
		pSelCol.setExpressionOfCompCol(nDrvCol.getExpression());
		pSelCol.setCompCol(true);
		// Marked as an aggregate when its expression is an aggregate one.
		pSelCol.setAggregateColumn(
			PsqlSelColumn.isAggrExpression(pSelCol.getExpressionOfCompCol()));
		hvM2PSelCols.put(pSelCol.getMappingName().toUpperCase(), pSelCol);
	}

	private final PsqlSelColumn _createPSelColumnByPColumn(
		PsqlTable table,PsqlColumn col) throws ReloadQueryException {

		PsqlSelColumn selCol = null;

		// A table with a correlation name prefixes its columns, so column ID of alias a maps to
		// a_ID.
		String prefix = ((table.getCorrelationName() == null ) ? "" :
			( table.getCorrelationName() + "_" ) );
		String mapName = prefix + col.getMappingName();

		String mnKey = mapName.toUpperCase();
		// Repeated mapping names become computed columns with a per-name counter. With two
		// unaliased tables that both have ID, the first gives ID, the second ID_0 and a third
		// ID_1.
		if (!hvM2PSelCols.containsKey(mnKey) ) {
			selCol = new PsqlSelColumn(table,col);
			selCol.setSuperMappingName(col.getMappingName());
			selCol.setMappingName(mapName);
			selCol.setShowMappingName(table.isShowMappingName());
		} else {
			Integer dupFldCount = (Integer)htDupFldCounts.get(mnKey);
			int dupFldCnt = 0;
			if (dupFldCount == null) {
				dupFldCnt= 0;
				htDupFldCounts.put(mnKey,new Integer(1));
			} else {
				dupFldCnt = dupFldCount.intValue();
				htDupFldCounts.put(mnKey,new Integer(dupFldCnt + 1));
			}

			selCol = new PsqlSelColumn();
			selCol.setName(mapName + "_" + dupFldCnt);
			selCol.setMappingName(mapName + "_" + dupFldCnt);
			selCol.setCompCol(true);
			// The computed expression uses the table name recorded for this table's upper-case
			// mapping name plus the column's real name.
			selCol.setExpressionOfCompCol(htP2NTabNames.get(table.getMappingName().toUpperCase())
				+ "."  + col.getName(null));
			selCol.setShowMappingName(table.isShowMappingName());
		}
		return selCol;
	}

	private final static PsqlTable _getPTableFromVectorByNColumnReference(
		Vector pTables,
		ASTColumnReference nCol)
		throws ReloadQueryException {

		String sCat = nCol.getCatalogName();
		String sSch = nCol.getSchemaName();
		String sTab = nCol.getTableName();

		Vector v = _getTablesFromVectorBy3PartName(pTables, sCat, sSch, sTab);
		if (v.size() == 0) {
			throw new ReloadQueryException(
				"The column prefix of '"
					+ nCol.getQualifiedName()
					+ "' does not match with a table name or alias name used in the query.");
		} else if (v.size() > 1) {
			throw new ReloadQueryException(
				"Ambiguous column defined: '" + nCol.getQualifiedName() + "'!");
		}
		return (PsqlTable) v.elementAt(0);
	}

	/**
	 * If any part (cat,sch,tab) is null, means that part is whatever.
	 */
	private final static Vector _getTablesFromVectorBy3PartName(
		Vector v,
		String cat,
		String sch,
		String tab) {
		Vector ret = new Vector();
		PsqlTable pTab = null;
		for (int i = 0; i < v.size(); i++) {
			pTab = (PsqlTable) v.elementAt(i);

			// A table with a correlation name matches only its bare alias, with no catalog or
			// schema. Other tables match by name, and the schema, then the catalog, narrow the
			// match only when given.
			if (pTab.getCorrelationName() != null) {
				if (cat == null
					&& sch == null
					&& pTab.getCorrelationName().equalsIgnoreCase(tab)) {

					ret.addElement(pTab);
				}
			} else {
				if (tab == null) {
					ret.addElement(pTab);
				} else if (tab.equalsIgnoreCase(pTab.getName())) {
					if (sch == null) {
						ret.addElement(pTab);
					} else if (
						sch.equalsIgnoreCase(pTab.getOwner())
							&& (cat == null
								|| cat.equalsIgnoreCase(pTab.getQualifier()))) {

						ret.addElement(pTab);
					}
				}
			}
		}
		return ret;
	}

	private final PsqlColumn _getPColumnFromPTableByNColumn(
		PsqlTable pTable,
		ASTColumnReferenceAbstract nColumn)
		throws ReloadQueryException {

		String colName = null;
		if (nColumn instanceof ASTColumnReference) {
			colName = nColumn.getColumnName();
		} else if (nColumn instanceof ASTJRColumnReference) {
			String mapName = ((ASTJRColumnReference) nColumn).getColumnName();
			JetUDatabase udb = getDatabase();
			// The reference is resolved through the resource named by the mapping name to the
			// field's real column name.
			JetUField ufld = (JetUField) udb.getResourceByName(
				mappingName, mapName);
			colName = ufld.getFldName();
		} else if (nColumn instanceof ASTLocalColumnReference) {
			throw new ReloadQueryException(
				"Do not support local column reference!");
		} else {
			throw new ReloadQueryException(
				"Unexpected node: '"
					+ nColumn.getClass().getName()
					+ "'! ");
		}

		Vector v = pTable.getColumns();
		int sz = v.size();
		PsqlColumn ret = null;
		PsqlColumn col = null;
		for (int i = 0; i < sz; i++) {
			col = (PsqlColumn) v.elementAt(i);
			// Matching ignores case, and the first matching column wins.
			if (col.getName(null).equalsIgnoreCase(colName)) {
				ret = col;
				break;
			}
		}

		if (ret == null) {
			throw new ReloadQueryException(
				"Can not find column '"
					+ nColumn.getColumnName()
					+ "' in table '"
					+ pTable.getName()
					+ "'!");
		}

		return ret;
	}

	private final void _separateJoinsAndSearchConditions(ASTSearchCondition nSC)
		throws ReloadQueryException {

		_removeJoinsFromSC(nSC);
		_resetSCExpression(nSC);
	}

	/**
	 * If super node of a factor is a boolean term, then this
	 * factor can be removed if needed.
	 */
	private final void _removeJoinsFromSC(ASTSearchCondition nSC)
		throws ReloadQueryException {

		// Joins can only be lifted out of a condition made of one AND chain. With an OR, removing
		// a comparison would change which rows match, so the whole condition is left as it is.
		if (nSC.jjtGetNumChildren() > 1) {
			// can not remove if more one boolean terms (if more
			// then one OR)
			return;
		}

		ASTBooleanTerm nTerm = (ASTBooleanTerm) nSC.jjtGetChild(0);
		ASTBooleanFactor nFactor = null;
		PsqlJoin join = null;
		// Walks the factors from last to first so that removing factor i leaves the indexes still
		// to be visited unchanged.
		for (int i = nTerm.jjtGetNumChildren() - 1; i >= 0; i--) {
			nFactor = (ASTBooleanFactor) nTerm.jjtGetChild(i);
			join = _castJoin(nFactor);
			if (join != null) {
				vTempPsqlJoin.addElement(join);
				nTerm.jjtRemoveChild(i);
				// remove some nodes if needed
				Node parent = nTerm;
				Node child = null;
				// After a join factor is removed, any node left with no children is removed too,
				// climbing toward the WHERE clause but never removing the clause itself. The
				// caller checks whether the clause ended up empty.
				while ( (!(parent instanceof ASTWhereClause) )
					&& parent.jjtGetNumChildren() == 0) {

					child = parent;
					parent = parent.jjtGetParent();
					parent.jjtRemoveChild(child);
				}
			} else if (nFactor.jjtGetChild(0) instanceof ASTSearchCondition) {
				_removeJoinsFromSC(
					(ASTSearchCondition) nFactor.jjtGetChild(0));
			}
		}
	}

	private final PsqlJoin _castJoin(ASTBooleanFactor nFactor)
		throws ReloadQueryException {

		PsqlTable pTableFrom = null;
		PsqlTable pTableTo = null;
		PsqlColumn pColumnFrom = null;
		PsqlColumn pColumnTo = null;
		String op = null;
		ASTColumnReferenceAbstract nColumnFrom = null;
		ASTColumnReferenceAbstract nColumnTo = null;
		// A factor with a prefix or postfix, such as NOT, is never taken as a join. Only a bare
		// predicate of type 3 with a column reference on both sides qualifies.
		if (nFactor.getPrefix() == null
			&& nFactor.getPostfix() == null
			&& (nFactor.jjtGetChild(0) instanceof ASTPredicate)) {

			ASTPredicate p = (ASTPredicate) nFactor.jjtGetChild(0);
			if (p.getType() != 3) {
				return null;
			}
			nColumnFrom = QueryParser.parseColumn(p.getLeftExpression());
			if (nColumnFrom != null && nColumnFrom instanceof ASTColumnReference) {
				nColumnTo = QueryParser.parseColumn(p.getRightExpression());
				if (nColumnTo != null && nColumnTo instanceof ASTColumnReference) {
					pTableFrom =
						_getPTableFromVectorByNColumnReference(
							vTempTables, (ASTColumnReference) nColumnFrom);
					pColumnFrom =
						_getPColumnFromPTableByNColumn(
							pTableFrom, nColumnFrom);
					op = p.getOperator();
					pTableTo =
						_getPTableFromVectorByNColumnReference(
							vTempTables, (ASTColumnReference) nColumnTo);
					pColumnTo =
						_getPColumnFromPTableByNColumn(
							pTableTo, nColumnTo);
					return new PsqlJoin(
						vTempTables,
						pTableFrom,
						pTableTo,
						pColumnFrom,
						pColumnTo,
						op);
				}
			}
		}
		return null;
	}

	private final static String _resetSCExpression(ASTSearchCondition nSC)
		throws ReloadQueryException {
		// Rebuilds the condition text from the remaining tree, joining factors with AND and terms
		// with OR, and wrapping nested conditions in parentheses. For example, factors A and B OR
		// C give "A AND (B OR C)".
		StringBuffer sb = new StringBuffer(nSC.getExpression().length());
		ASTBooleanTerm term = null;
		ASTBooleanFactor factor = null;
		Node n = null;
		String body = null;
		int ii = 0, jj = 0, kk = 0;
		ii = nSC.jjtGetNumChildren();
		for (int i = 0; i < ii; i++) {
			term = (ASTBooleanTerm) nSC.jjtGetChild(i);
			jj = term.jjtGetNumChildren();
			for (int j = 0; j < jj; j++) {
				factor = (ASTBooleanFactor) term.jjtGetChild(j);
				if (factor.getPrefix() != null) {
					sb.append(factor.getPrefix()).append(' ');
				}
				kk = factor.jjtGetNumChildren();
				if (kk == 0) {
					sb.append(factor.getBody());
				} else {
					n = factor.jjtGetChild(0);
					if (n instanceof ASTSearchCondition) {
						body = _resetSCExpression((ASTSearchCondition) n);
						// The nested factor's body is replaced so that it stays consistent with
						// the rebuilt text.
						factor.setBody(body);
						sb.append('(').append(body).append(')');
					} else if (n instanceof ASTPredicate) {
						sb.append(((ASTPredicate) n).getExpression());
					} else {
						throw new ReloadQueryException(
							"Unexpected node '"
								+ n.getClass().getName()
								+ "' encountered in where close while reseting expression "
								+ "of search condition!");
					}
				}
				if (factor.getPostfix() != null) {
					sb.append(' ').append(factor.getPostfix());
				}
				if (j < jj - 1) {
					sb.append(" AND ");
				}
			}
			if (i < (ii - 1)) {
				sb.append(" OR ");
			}
		}
		String ret = sb.toString();
		// An empty rebuild is stored as null rather than an empty string.
		if (ret.length() == 0) {
			ret = null;
		}
		nSC.setExpression(ret);
		nSC.initImage();
		return ret;
	}


	/**
	 * Working state used while reloading a query. It is transient, so it is not serialized with
	 * the query.
	 */
	private transient Vector vTempTables = null;
	private transient Vector vTempPsqlJoin = null;
	private transient Hashtable htP2NTabNames = null;
	private transient HashVector hvM2PSelCols = null;
	private transient Hashtable htDupFldCounts = null;
	private transient int iDrvFldCnt = 0;
	private transient JetUConnection juCon = null;
	private transient HashVector existCompCols = new HashVector();
}
