/*
 * Translates report query state into a toolkit QueryInfo. The engine-based buildQueryInfo copies
 * the name, connection and flags, then tables with their columns, select columns, SQL-translatable
 * formulas, joins, QBE criteria, search groups, sub-links and parameters. Order-bys come last
 * because each one is kept only when a column of that name already exists. The second
 * buildQueryInfo describes a single universe table and its fields, and updateSubLinks refreshes
 * the sub-links of a QueryInfo that is already built.
 */
package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.engine.UPsqlQueryEngine;
import jet.util.DbValueComparer;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;

public class QueryInfoBuilder {

	public static QueryInfo buildQueryInfo(UPsqlQueryEngine queryEngine){
		QueryInfo queryInfo = new QueryInfo();
		RptPsqlQuery query = queryEngine.getPsqlQuery();
		//set query name
		setQueryName(queryInfo, queryEngine.getQueryName());
		//set connection
		setConnection(queryInfo, queryEngine.getConnection());
		
		//set distinct
		setDistinct(queryInfo, query.isDistinct());
		
		//set ignore predicate if param is null
		setIgnorePredicateIfParamIsNull(queryInfo, query.isIgnorePredicateIfParamIsNull());

		//add Psql tables and Psql columns
		addPsqlTablesAndPsqlColumns(queryInfo, query.getPsqlTablesVector());

		//add Psql sel columns
		addPsqlSelColumns(queryInfo, query.getSelColsVector(),queryEngine.getSelectColNames());
		
		//add Formula translated in sql
		Hashtable canSqlFmlwheres=queryEngine.getCanbeSqlFormulaWhere();
		JetRptFormula rptFormula =null;
		JetUFormula ufml=null;
		String value=null;
		// Hashtable holds no null values, so val is never null. A translated value is passed only
		// for constant formulas with non-blank text; every other formula gets null.
		Enumeration fmls=canSqlFmlwheres.keys();
		while(fmls.hasMoreElements()){
			ufml=(JetUFormula) fmls.nextElement();
			rptFormula=ufml.createNewJetRptFmlInstance();
			String val=(String)canSqlFmlwheres.get(ufml);
			value=ufml.isConstant()?(val.trim().length()>0?val:null):null;
			queryInfo.addFormula(rptFormula.getName(),rptFormula.getExpression(),value,false);
		}

		//add Psql joins
		addPsqlJoins(queryInfo, query.getPsqlJoinsVector(),queryEngine.getConnection());

		//add quick search conditions
		Vector vPsqlColumns = query.getSelColsVector();
		for (int i = 0; i < vPsqlColumns.size(); i++) {
			PsqlSelColumn column = (PsqlSelColumn) vPsqlColumns.elementAt(i);
			String colMappingName = column.getMappingName();
			Vector conditions=column.getConditionsVector();
			// Each non-blank condition is added with its position j in the column's condition
			// list, so blank slots do not shift the index of later conditions.
			for(int j=0;j<conditions.size();j++){
				String cond=(String)conditions.elementAt(j);
				if(cond!=null&&!cond.trim().equals("")){
					queryInfo.addQbeCriterion(colMappingName,j,cond);
				}
			}
		}

		//add search conditions
		Vector vGrps = null;
		// Groups come from the engine's where portion when one exists, otherwise from the query.
		// Each record is four strings, and the last argument is true only for the final record of
		// its group.
		if(queryEngine.getUWherePortion()!=null){
			vGrps =queryEngine.getUWherePortion().getGroups();
		}else{
			vGrps =query.getSearchConditionGroupsAsQuaternion();
		}
		if (vGrps != null) {
			for (int i = 0; i < vGrps.size(); i++) {
				Vector grp = (Vector) vGrps.elementAt(i);
				for (int j = 0; j < grp.size(); j++) {
					String[] rec = (String[]) grp.elementAt(j);
					queryInfo.addAnd(rec[0], rec[1], rec[2], rec[3],j==grp.size()-1);
				}
			}
		}
		
		//add where portion string
		if(queryEngine.getUWherePortion()==null)
			queryInfo.setWherePortionString(queryEngine.getWherePortionString());

		//add SubLinks
		Vector vSubLinks=queryEngine.getSubLinks();
		if(vSubLinks!=null){
			for(int i=0;i<vSubLinks.size();i++){
				DbValueComparer link=(DbValueComparer)vSubLinks.elementAt(i);
				// A null link value is passed as null, otherwise its string form is passed.
				queryInfo.addSubLink(link.getColumnName(),link.getOperString(),link.value.isNull()?null:link.getValueString());			
			}
		}

		//add parameters
		Hashtable htParameters = queryEngine.getParamsBuff();
		if (htParameters != null) {
			for (Enumeration e = htParameters.elements(); e.hasMoreElements();) {
				ParamDesc paramDesc = (ParamDesc) e.nextElement();
				// Values are passed as display text formatted for the default locale.
				queryInfo.addParameter(paramDesc.name, paramDesc.type,
						paramDesc.getDisplayValue(paramDesc.getValue(),
								Locale.getDefault()));
			}
		}
		
		//add orderby 
		Vector[] aOrderBys=queryEngine.getOrderBys();
		if(aOrderBys!=null){
			// aOrderBys[0] holds names and aOrderBys[1] the matching directions at the same index.
			// A name that upper-cased is a parameter key is replaced by that parameter's display
			// value, so order-by P_SORT with value AMOUNT sorts on AMOUNT. Names that match no
			// column are dropped.
			for(int i=0;i<aOrderBys[0].size();i++){
				String mapname=(String) aOrderBys[0].elementAt(i);
				ParamDesc paramDesc=htParameters!=null?(ParamDesc) htParameters.get(mapname.toUpperCase()):null;
				if(paramDesc!=null){
					mapname = paramDesc.getDisplayValue(paramDesc.getValue(), Locale.getDefault());
				}
				if(queryInfo.getColumn(mapname.toUpperCase())!=null)
					queryInfo.addOrderBy(mapname, (String) aOrderBys[1].elementAt(i));
			}
		}
		return queryInfo;
	}

	/**
	 * Clears all sub-links and re-adds each link whose name resolves to a column. Any other name
	 * is treated as a parameter, and its value is updated from the link's value.
	 */
	public static void updateSubLinks(QueryInfo queryInfo,Vector theSubLinks){
		queryInfo.removeAllSubLinks();
		for(int i=0;i<theSubLinks.size();i++){
			DbValueComparer link=(DbValueComparer)theSubLinks.elementAt(i);
			String col=link.getColumnName();
			Object o=queryInfo.getEntityByName(col);
			if(o instanceof ColumnInfo)
				queryInfo.addSubLink(link.getColumnName(),link.getOperString(),link.value.isNull()?null:link.getValueString());			
			else
				queryInfo.updateParameterValue(col, link.getValue().toString());
		}
	}

	/**
	 * The table's connection is cast to JetUJDBCConnection, so another connection type throws
	 * ClassCastException. Each field becomes a column indexed by its array position, and the query
	 * name is null.
	 */
	public static QueryInfo buildQueryInfo(JetUUniverse unvs, JetUTableView table, JetUField[] aFields, boolean bDistinct){
		QueryInfo queryInfo = new QueryInfo();
		//set query name, null
		setQueryName(queryInfo, null);
		//set connection
		setConnection(queryInfo, (JetUJDBCConnection) table.getConnection());
		
		//set distinct
		setDistinct(queryInfo, bDistinct);

		//add table
		addUTable(queryInfo, table);

		//add fields
		addUFields(queryInfo, aFields);
		return queryInfo;
	}
	
	private static void setQueryName(QueryInfo queryInfo, String queryName){
		queryInfo.setQueryName(queryName);
	}

	/**
	 * The integer options are cast to Integer, so each of those holders must contain an Integer.
	 */
	private static void setConnection(QueryInfo queryInfo, JetUJDBCConnection jCon){
		queryInfo.setConnection(
				jCon.drv.get(),
				jCon.url.get(),
				jCon.user.get(),
				jCon.password.get(),
				jCon.dateFormat.get(),
				jCon.timeFormat.get(),
				jCon.timestampFormat.get(),
				((Integer) jCon.transactionIsolation.get()),
				((Integer) jCon.readOnly.get()),
				((Integer) jCon.qualifiedNamePattern.get()),
				((Integer) jCon.extraNamePattern.get()),
				((Integer) jCon.encodingPattern.get())
				);
	}
	
	private static void setDistinct(QueryInfo queryInfo, boolean bDistinct){
		queryInfo.setDistinct(bDistinct);
	}

	private static void setIgnorePredicateIfParamIsNull(QueryInfo queryInfo, boolean bIgnorePredicateIfParamIsNull){
		queryInfo.setIgnorePredicateIfParamIsNull(bIgnorePredicateIfParamIsNull);
	}

	/**
	 * Each table is added before its own columns. Those columns carry no expression, are not
	 * computed, and get index Integer.MIN_VALUE.
	 */
	private static void addPsqlTablesAndPsqlColumns(QueryInfo queryInfo,Vector vTables){
		Vector columns=null;
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable table = (PsqlTable) vTables.elementAt(i);
			queryInfo.addTable(
					table.getMappingName(),
					table.getName(),
					table.getCorrelationName(),
					table.getOwner(),
					table.getQualifier()
			);
			columns=table.getColumns();
			for(int j=0;j<columns.size();j++){
				PsqlColumn column=(PsqlColumn)columns.elementAt(j);
				queryInfo.addColumn(
						column.getMappingName(),
						column.getName(),
						null,
						false,
						table.getMappingName(),
						Integer.MIN_VALUE
				);
			}
		}
	}

	private static void addUTable(QueryInfo queryInfo, JetUTableView table){
		queryInfo.addTable(
				table.getResourceName(),
				table.getTableName(),
				null,
				table.getOwner(),
				table.getQualifier()
		);
	}
	
	private static void addPsqlSelColumns(QueryInfo queryInfo, Vector vColumns,String[] selectColumnNames){
		for (int i = 0; i < vColumns.size(); i++) {
			PsqlSelColumn column = (PsqlSelColumn) vColumns.elementAt(i);
			String mappingName = column.getMappingName();
			// Starts at Integer.MIN_VALUE + 1, which differs from the Integer.MIN_VALUE given to
			// table columns, and stays there if no select name matches. The loop does not break,
			// so the last case-insensitive match wins: names ID, Name, id with mapping Id give 2.
			int columnIndex=-2147483647;
			for(int j=0;j<selectColumnNames.length;j++){
				if(selectColumnNames[j].equalsIgnoreCase(mappingName))
					columnIndex=j;
			}
			queryInfo.addColumn(
				column.getMappingName(),
				column.getName(),
				column.getExpressionOfCompCol(),
				column.isCompCol(),
				column.getPsqlTable() == null ? null : column.getPsqlTable().getMappingName(),
				columnIndex
				);
		}
	}

	private static void addUFields(QueryInfo queryInfo, JetUField[] aFields){
		for (int i = 0; i < aFields.length; i++) {
			queryInfo.addColumn(
					aFields[i].getResourceName(),
					aFields[i].getFldName(),
					null,
					false,
					aFields[i].getTable().getResourceName(),
					i);
		}
	}

	/**
	 * isSql92 is read only from JDBC connections; any other connection gives false for every join.
	 */
	private static void addPsqlJoins(QueryInfo queryInfo, Vector vJoins,JetUConnection conn){
		boolean isSql92=false;
		if (conn instanceof JetUJDBCConnection)
			isSql92=((JetUJDBCConnection) conn).isSql92();
		for (int i = 0; i < vJoins.size(); i++) {
			PsqlJoin join = (PsqlJoin) vJoins.elementAt(i);
			queryInfo.addJoin(
					join.getColumnFrom().getMappingName(),
					join.getOperator(),
					join.getColumnTo().getMappingName(),
					join.getOuterJoin(),
					isSql92,
					join.isSelfJoin()
			);
		}
	}

	/**
	 * Uses the same default-locale display value as the parameters that buildQueryInfo adds.
	 */
	public static ParameterInfo buildParameterInfo(ParamDesc paramDesc) {
		return new ParameterInfo(paramDesc.name, paramDesc.type, paramDesc
				.getDisplayValue(paramDesc.getValue(), Locale.getDefault()));
	}
}
