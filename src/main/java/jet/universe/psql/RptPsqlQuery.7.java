package jet.universe.psql;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.util.StringTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

	private transient boolean resolved = false;	

	private transient JetUUniverse unvs = null;
	private transient JetUConnection allCnnt[] = null;

	private transient String curCnntName = null;

	private transient JetUConnection curCnnt = null;

	// Query objects from which this was created
	private transient Vector mergedQuerys = new Vector(2);

	private transient JetRptPsqlQuery jetQry = null;


	// This String contains the data source name the query uses.
	String dataSourceName = "";

	private transient String pathName = "";

	// User name of report
	private String rptUserName;

	// This variable is false if this RptPsqlQuery instance is a main query of the report,
	// true if it is subquery of it.
	private boolean subRptPsqlQuery = false;

	/**
	 * This method will replace an existing table mapping name with a new table mapping name
	 * for all the columns within the query
	 *
	 * @param oldname The Old Table Mapping Name
	 * @param newname The New Table Mapping Name
	 */

	public boolean replaceTabName(String oldname, String newname) {

		// Returns true if at least one table mapping name or selected column table name was
		// renamed. Matching ignores case.
		boolean ret = false;

		Vector tables = this.getPsqlTables();

		int numOfTabs = tables == null ? 0 : tables.size();
		PsqlTable psqlTable;
		for (int i = 0; i < numOfTabs;i++) {
			psqlTable = (PsqlTable)tables.elementAt(i);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  mapping name..." + psqlTable.getMappingName());
			if (psqlTable.getMappingName().equalsIgnoreCase(oldname)) {
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  Setting new mapping name..." + newname);
				psqlTable.setMappingName(newname);
				ret = true;
			}
		}

		// also rename the table name of the selected columns
		int size = vSelCols == null ? 0 : vSelCols.size();
		for (int i = 0; i < size; i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col.sTableName.equalsIgnoreCase(oldname)) {
				col.sTableName = newname;
				ret = true;
			}
		}
		return ret;

	}

	/**
	 * This method will replace an existing field mapping name with a new field mapping name
	 * for all the columns within queries
	 *
	 * @param oldname The Old Field Mapping Name
	 * @param newname The New Field Mapping Name
	 */

	public boolean replaceFldName(String oldname, String newname) {
        if (JRLog.isTrace(6)) {
			JRLog.trace(6, "");
			JRLog.trace(6, "* replace field name in psql query...");
			JRLog.trace(6, " oldname..." + oldname);
			JRLog.trace(6, " newname..." + newname);
		}
		// Makes sure the query is resolved before any names in it are rewritten.
		if(!resolved)
			resolveAll();
		boolean ret = false;

        String retStr;
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sExtWhere..." + sExtWhere);
		if (sExtWhere != null) {
			// A null result from replaceName or replaceParamName is treated as no change. Field
			// names are replaced first, then parameter names, in the updated text.
			retStr = UniverseUtil.replaceName(sExtWhere, oldname, newname);
			if (retStr != null) {
				sExtWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..."+retStr);
			retStr = UniverseUtil.replaceParamName(sExtWhere,oldname,newname);
			if (retStr != null) {
				sExtWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..."+retStr);			
		}
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sReplWhere..." + sReplWhere);
		if (sReplWhere != null) {
			retStr = UniverseUtil.replaceName(sReplWhere, oldname, newname);
			if (retStr != null) {
				sReplWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..." + retStr);
			retStr = UniverseUtil.replaceParamName(sReplWhere,oldname,newname);
			if (retStr != null) {
				sReplWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..." + retStr);
		}

		int tabnum = vTables == null ? 0 : vTables.size();
		PsqlTable psqltab;
		PsqlColumn psqlCol;
		Vector cols;
		int colnum;
		for (int i = 0; i < tabnum; i++) {
			psqltab = (PsqlTable)vTables.elementAt(i);
			cols =  psqltab.getColumns();
			colnum = cols == null ? 0 : cols.size();
			for (int j = 0; j < colnum; j++) {
				psqlCol = (PsqlColumn)cols.elementAt(j);
				if (psqlCol.getMappingName().equalsIgnoreCase(oldname)) {
					psqlCol.setMappingName(newname);
					ret = true;
				}
			}
		}

        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sAndExpression..." + sAndExpression);
		if (sAndExpression != null) {
			retStr = UniverseUtil.replaceName(sAndExpression, oldname, newname);
			if (retStr != null) {
				sAndExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..." + retStr);
			retStr = UniverseUtil.replaceParamName(sAndExpression,oldname,newname);
			if (retStr != null) {
				sAndExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..." + retStr);
		}

		int andExpNum = vAndExpression == null ? 0 : vAndExpression.size();
		String oldExp, newExp;
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " vAndExpression..." + andExpNum);
		// Each changed expression is put back at index i, so the list keeps its size and order.
		for (int i = andExpNum - 1; i >= 0; i--) {
			oldExp = (String)vAndExpression.elementAt(i);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  oldExp..." + oldExp);
			newExp = UniverseUtil.replaceName(oldExp, oldname, newname);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  new Exp first..." + newExp);
			if (newExp != null) {
				// The parameter pass is applied on top of the field-name result. If only the first
				// pass changed the text, its result is kept.
				vAndExpression.removeElement(oldExp);
				String tmpText = UniverseUtil.replaceParamName(newExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  new Exp second..." + tmpText);
				if(tmpText != null)
					vAndExpression.insertElementAt(tmpText,i);
				else
					vAndExpression.insertElementAt(newExp,i);
				ret = true;
			} else {
				newExp = UniverseUtil.replaceParamName(oldExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  new Exp second..." + newExp);
				if(newExp != null) {
					vAndExpression.removeElement(oldExp);
					vAndExpression.insertElementAt(newExp,i);
					ret = true;
				}
			}
		}

        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sHavingExpression..." + sHavingExpression);
		if (sHavingExpression != null) {
			retStr = UniverseUtil.replaceName(sHavingExpression, oldname, newname);
			if (retStr != null) {
				sHavingExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..." + retStr);
			retStr = UniverseUtil.replaceParamName(sHavingExpression,oldname,newname);
			if (retStr != null) {
				sHavingExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..." + retStr);
		}

		int size = vHavingExpression == null ? 0 : vHavingExpression.size();
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " vHavingExpression..." + size);
		for (int i = 0; i < size; i++) {
			oldExp = (String)vHavingExpression.elementAt(i);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  oldExp... "+oldExp);
			newExp = UniverseUtil.replaceName(oldExp, oldname, newname);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  newExp first..." + newExp);
			if (newExp != null) {
				vHavingExpression.removeElement(oldExp);
				String tmpExp = UniverseUtil.replaceParamName(newExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  newExp second..." + tmpExp);
				if(tmpExp != null)
					vHavingExpression.insertElementAt(tmpExp,i);
				else				
					vHavingExpression.insertElementAt(newExp,i);
				ret = true;
			}else {
				newExp = UniverseUtil.replaceParamName(oldExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, " newExp second..." + newExp);
				if(newExp != null) {
					vHavingExpression.removeElement(oldExp);
					vHavingExpression.insertElementAt(newExp,i);
					ret = true;
				}
			}
		}
		size = vSelCols == null ? 0 : vSelCols.size();
		PsqlSelColumn col;
		for (int i = 0; i < size; i++) {
			col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col.getSuperMappingName() == null){
				if (col instanceof RptPsqlFormulaColumn) {
					((RptPsqlFormulaColumn)col).setUFormulaEntity((JetUFormula)getDatabase().getResourceByName(newname));
					col.setSuperMappingName(newname);
					col.setName(newname);
				}
				else if (col.isCompCol() && col.getMappingName().equalsIgnoreCase(oldname)) {
					// composite column
					col.mappingName = newname;											
				}
			} else if (col.getSuperMappingName().equalsIgnoreCase(oldname)) {
					col.setSuperMappingName(newname);
					ret = true;
			}
			// A column's conditions are rewritten the same way, and an entry is replaced only when
			// one of the two passes changed it.
			Vector vCondition = col.getConditionsVector();
			int condnum = vCondition == null ? 0 : vCondition.size();
			String condition;
			boolean changed = false;
			for (int j = condnum-1; j >= 0; j--) {
				changed = false;
				condition = (String)vCondition.elementAt(j);
				if (condition != null) {
					retStr = UniverseUtil.replaceName(condition, oldname, newname);
					if (retStr != null) {
						condition = retStr;
						ret = true;
						changed = true;
					}
                    if (JRLog.isTrace(6)) 
						JRLog.trace(6, "  first replaced as..." + retStr);
					retStr = UniverseUtil.replaceParamName(condition,oldname,newname);
					if(retStr != null) {
						condition = retStr;
						ret = true;
						changed = true;
					}
                    if (JRLog.isTrace(6)) 
						JRLog.trace(6, "  second replaced as..." + retStr);
				}
				if (changed) {
					vCondition.removeElementAt(j);
					vCondition.insertElementAt(condition,j);
				}
			}
		}

		// Selected-column mapping names are matched without regard to case and replaced in place.
		size = vecSelColMappingNames == null ? 0 : vecSelColMappingNames.size();
		String colMappingName = "";
		for (int i = 0; i < size; i++) {
			colMappingName = (String)vecSelColMappingNames.elementAt(i);
			if (colMappingName.equalsIgnoreCase(oldname))
				vecSelColMappingNames.set(i,newname);
		}

		return ret;
	}

	/**
	 * This method will return an exact copy of this RptPsqlQuery object
	 */
	public RptPsqlQuery getCopy() {
		return getCopy(false);
	}

	/*
	 * Generate a copy of this report query.  If includeCompCol is true, each copied
	 * composite column gets a new unique "Copy of" mapping name.
	 */
	public RptPsqlQuery getCopy(boolean includeCompCol) {
		// getCopy(false) copies composite columns with their mapping names unchanged.
		RptPsqlQuery copy = new RptPsqlQuery();
		if(!resolved)
			resolveAll();

		copy.ver = ver;
		// The universe, the connection and jetQry are shared with the original, not copied.
		copy.jetQry = jetQry;
		copy.unvs = unvs;
		copy.dataSourceName = dataSourceName;

		copy.mappingName = mappingName;
		copy.sExtWhere = sExtWhere;
		copy.sReplWhere = sReplWhere;
		copy.altWhereClause = altWhereClause;

		copy.bDistinct = bDistinct;
		copy.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;

		copy.rptUserName = rptUserName;
		copy.username		= username;
		copy.password		= password;
		copy.share			= share;

		// Tables must be copied before the selected columns, because each column copy is bound to
		// copy.vTables. Unlike replaceTabName, this method requires vTables, vSelCols, vPsqlJoin,
		// vUnion and vecSelColMappingNames to be non-null.
		int size = vTables.size();
		PsqlTable psqlTab;
		copy.vTables = new Vector(size);
		for (int i = 0; i < size; i++) {
			psqlTab = (PsqlTable)vTables.elementAt(i);
			copy.vTables.addElement(psqlTab.getCopy());
		}

		try {
			// If cloning fails, the copy keeps its own default search condition and the error is
			// ignored.
			copy.searchConditionExpression = ExpressionToolKit.cloneExpression(searchConditionExpression);
		} catch (ConditionException e) {
		}

		copy.sAndExpression = sAndExpression;
		copy.vAndExpression = vAndExpression == null ? null : (Vector)vAndExpression.clone();
		copy.sHavingExpression = sHavingExpression;
		copy.vHavingExpression = vHavingExpression == null ? null : (Vector)vHavingExpression.clone();

		copy.userDefinedQueryStmt = userDefinedQueryStmt;

		// SelectColumnMappingNames
		int vsz = vecSelColMappingNames.size();
		new HashMap();
		JetUDatabase db = getDatabase();
		String colMappName;
		for (int z = 0; z < vsz; z++) {
			colMappName = (String)vecSelColMappingNames.elementAt(z);
			if (colMappName != null)
				copy.vecSelColMappingNames.addElement(colMappName);
		}

		copy.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
		copy.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
		copy.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
		copy.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
		copy.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
		copy.bStateOfShowTableNames = bStateOfShowTableNames;
		copy.bShowMappingName = bShowMappingName;
		copy.objConnectInfo = objConnectInfo;
		copy.curCnnt = curCnnt;
		copy.curCnntName = curCnntName;
		// The copy records every query it came from: this query's merged list plus this query
		// itself.
		copy.mergedQuerys = (Vector)mergedQuerys.clone();
		copy.mergedQuerys.addElement(this);

		PsqlSelColumn newCol = null;

		// use original order of selected columns
		int i, sz;
		sz = vSelCols.size();
		int j;
		String strTmp;
		for (i = 0; i < sz; i++) {
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			if (col != null) {
				newCol = col.getCopy(copy.vTables);
				if (includeCompCol && col.isCompCol()) {
					// find an unused 'Copy of' name
					j = 1;
					colMappName = col.getMappingName();
					strTmp = "Copy of " + colMappName;
					while (db.IsMappingNameExist(strTmp))
						strTmp = "Copy (" + String.valueOf(++j) + ") of " + colMappName;
					newCol.setMappingName(strTmp);
					newCol.setSuperMappingName(strTmp);
				}
				copy.vSelCols.addElement(newCol);
			}
		}
		// put psql join in original order
		sz = vPsqlJoin.size();
		for (i = 0; i < sz; i++) {
			PsqlJoin jn = (PsqlJoin)vPsqlJoin.elementAt(i);
			// Null joins and joins that are not resolved are left out of the copy.
			if (jn != null && !jn.isNotResolved())
				copy.vPsqlJoin.addElement(jn.getCopy());
		}

		// Runs only after all columns and joins have been added, so they resolve against the
		// copied tables.
		copy.resolvePsqlSelcolumns();
		copy.resolvePsqlJoins();

		size = vUnion.size();
		PsqlUnion un;
		copy.vUnion = new Vector(size);
		for (j = 0; j < size; j++) {
			un = (PsqlUnion)vUnion.elementAt(j);
			copy.vUnion.addElement(un.getCopy());
		}

	copy.pathName = this.pathName;

		return copy;
	}

	/**
	 * This method will return the current table connection list of this query
	 */
	public JetUConnection[] getALLConnections() {
		// The cached array is used only when it is non-empty. Otherwise the list is rebuilt on
		// every call.
		if(allCnnt != null && allCnnt.length > 0)
			return allCnnt;

		// don't allow dup
		ArrayList retList = new ArrayList();
		int size = vTables.size();
		PsqlTable pTable;
		JetUConnection conn;
		JetUConnection[] Cnnts = null;
		for(int i = 0; i < size; i++){
			pTable = (PsqlTable)vTables.get(i);
			// A queriable table contributes all of its queriable's connections. Any other table
			// contributes its own data object. Duplicates are dropped using equals, and first-seen
			// order is kept.
			if (pTable.isQueriable()) {
				JetUQueriable jetuQueriable = getDatabase().getQueriableByResourceName(pTable.mappingName);
				Cnnts = null;
				if (jetuQueriable != null)
					Cnnts = jetuQueriable.getConnections();
				if (Cnnts != null) {
					for (JetUConnection Cnnt : Cnnts) {
						if (!retList.contains(Cnnt)) {
							retList.add(Cnnt);
						}
					}
				}
			}
			else {
				conn = pTable.getDataObj();
				if(!retList.contains(conn)) {
					retList.add(conn);
				}
			}
		}

		Cnnts = new JetUConnection[retList.size()];
		retList.toArray(Cnnts);
		return Cnnts;
	}

	/**
	 * This method will return the current table connection of this query.
	 * The connection is taken from the last table in the vector of tables
	 * of this query that has a connection.
	 */
	public JetUConnection getUConnection() {
		// A main query that is not single-connection has no single connection, so it returns null.
		// Subqueries skip this check.
		if(!subRptPsqlQuery && !isSingleConnection()) {
			return null;
		}

		if(curCnnt != null)
			return curCnnt;

		// return the last one connection
		for(int i = vTables.size() - 1; i >= 0; i--) {
			PsqlTable qrytbl = (PsqlTable)vTables.elementAt(i);
			if(qrytbl != null) {
				curCnnt = qrytbl.getDataObj();
				if(curCnnt != null)
					break;
			}
		}

		// get the connection when no table provides one
		if(curCnnt == null && unvs != null) {
			JetUQueriable jQuery = getDatabase().getQueriableByResourceName(this.getMappingName());
			if(jQuery != null){
				JetUConnection[] cons = jQuery.getConnections();
				if(cons != null && cons.length > 0)
					curCnnt = cons[0];
			}
		}

		// curCnntName is changed only when a connection is found.
		if(curCnnt != null)
			curCnntName = curCnnt.getResourceName();

		return curCnnt;
	}

	/**
	 * This method will return the UConnection entity of the table that the field
	 * is associated with, or else look it up by the mapping name of the field.
	 * Return null if not found
	 * @param pColumn The target element
	 */
	private JetUConnection getConnectionByField(PsqlSelColumn pColumn) {
		// This local variable hides the curCnnt field, so the lookup never changes the cached
		// connection.
		JetUConnection curCnnt = null;
		PsqlTable pTable = pColumn.getPsqlTable();
		if(pTable != null)
			curCnnt = pTable.getDataObj();

		if(curCnnt == null)
			curCnnt = ExpressionToolKit.getJetUConnectionByField(unvs, this.dataSourceName, pColumn.getMappingName());

		return curCnnt;
	}

	/**
	 * This method will return the JetUConnection entity associated with the given PsqlTable
	 * @param pTable The target table
	 */
	public JetUConnection getConnectionByTable(PsqlTable pTable) {
		JetUConnection curCnnt = null;
		if(pTable != null)
			curCnnt = pTable.getDataObj();

		// A name lookup is done only for non-queriable tables that have no data object. A null
		// table gives null.
		if(curCnnt == null && pTable != null && !pTable.isQueriable())
			curCnnt = ExpressionToolKit.getJetUConnectionByTable(unvs, this.dataSourceName, pTable.getMappingName());

		return curCnnt;
	}

	/**
	 * This method will return the name of the JetUConnection of this query.
	 */
	public String getConnectionName() {
		return curCnntName;
	}

	/**
	 * Translates the raw where-clause text into actual names. The raw text contains
	 * @-format tokens, each of which references the corresponding object mapping name;
	 * the tokens are substituted with the actual resource names.
	 */
	private String translateRawWhereClauseString(String rawString) {
		// Blank text, and queries for which isMirevoObjProtocal is true, are returned unchanged.
		if (StringTools.nullOrAllSpaces(rawString) || isMirevoObjProtocal())
			return rawString;

        // Scans the text with a small state machine: 0 copies plain characters, 1 collects an @
        // token made of letters, digits and underscores, and 2 collects a double-quoted token up
        // to and including its closing quote. The '@' itself is never copied; each token is
        // replaced by getRealName of the collected text. For example, in "@Orders.Id" the token
        // "Orders" ends at '.', which is then copied as usual.
        int st = 0;
        StringBuffer sbuf = new StringBuffer();
        StringBuffer mapn = new StringBuffer();
        int sz = rawString.length();
        char c;
        for (int i = 0; i < sz; i++) {
            c = rawString.charAt(i);
            switch (st) {
                case 0:
                    if (c == '@') {
                        st = 1;
                        mapn.setLength(0);
                    } else {
                        sbuf.append(c);
                    }
                    break;
					case 1:
                    // A quote reached in the middle of a token switches to quoted mode, and the
                    // letters already collected stay in front of it.
                    if (c == '"') {
                        st = 2;
                        mapn.append(c);
                    }
					else if (!Character.isLetterOrDigit(c) && c != '_') {
						st = 0;
                        sbuf.append(getRealName(mapn.toString()));
                        // Steps back so the character that ended the token is handled again in
                        // state 0. It may be another '@' that starts a new token.
                        i--;
					} else {
                        mapn.append(c);
                    }
                    break;
                case 2:
                    mapn.append(c);
                    if (c == '"') {
                        st = 0;
                        sbuf.append(getRealName(mapn.toString()));
                    }
                    break;
            }
        }

        // A token still open at the end of the text is flushed, so a trailing token or an unclosed
        // quote is still translated.
        if (st != 0)
            sbuf.append(getRealName(mapn.toString()));

        return sbuf.toString();
	}
}
