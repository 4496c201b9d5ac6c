/*
 * Builds one SQL string at construction time and keeps it in sqlBuffer, which getSqlStatement
 * returns. The query constructor assembles the parts in this order: SELECT with optional DISTINCT,
 * FROM, WHERE from join conditions plus a filter string, ORDER BY, then UNION parts. The helper
 * methods are called in that order and each returns a fragment. The procedure constructor instead
 * builds a JDBC call escape with one placeholder per parameter. Both constructors set connection
 * first, because the helpers quote and name objects through it.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jet.dataengine.api.DSEnvironmentConstant;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

public class SqlBuilder {

	private DSLog logger = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Each constructor replaces this buffer with its own result, so the builder holds exactly one
	 * statement.
	 */
	private StringBuffer sqlBuffer = new StringBuffer();

	public static final String EQUALS = " = ";

	public static final String IN = " in ";

	public static final String LIKE = " like ";

	public static final String MORE_THAN = ">";

	public static final String MORE_THAN_EUQALS = ">=";

	public static final int INNERJOIN = 0;
	public static final int LEFTJOIN = 1;
	public static final int RIGHTJOIN = 2;
	public static final int FULLOUTTERJOIN = 3;

	/**
	 * Supplies the dialect rules: quotedWhenNeed, the 2-part or 3-part naming, and the NamingTools
	 * name resolution used by every helper.
	 */
	private RdbConnection connection;

	/**
	 * Each keyword is checked for blank text before use, and a blank one falls back to the literal
	 * default written at the append site.
	 */
	private String selectKeyword = " SELECT ";

	private String asKeyword = " AS ";

	private String fromKeyword = " FROM ";

	private String whereKeyword = " WHERE ";

	private String orderByKeyword = " ORDER BY ";

	/*****************************************************************************
	 * Return SQL statement for inheriting class
	 * 
	 * @return String SQL statement
	 */
	public String getSqlStatement() {
		// The guard skips building the log message when debug logging is off; the returned text is
		// the same either way.
		if (logger.isDebugEnabled()) {
			logger.debug(sqlBuffer.toString());
		}
		return sqlBuffer.toString();
	}

	public SqlBuilder(SQLBuilderInfo queryBuilderInfo, AggInfos aggInfos,
			JetUConnection con) {

		// This must come before buildSelectList, buildFromClause and buildOrderBy, which all read
		// the connection field.
		connection = queryBuilderInfo.getConnectionInfo();

		// Build the select fields for sql.
		StringBuffer selectQuery = new StringBuffer();
		selectQuery
				.append(StringTools.isEmptyStringWithTrim(this.selectKeyword) ? "SELECT "
						: this.selectKeyword);
		if (queryBuilderInfo.isDistinct()) {
			selectQuery.append(" DISTINCT ");
		}
		// buildSelectList throws a RuntimeException when there are no select fields, so
		// construction fails with no SQL.
		selectQuery.append(buildSelectList(queryBuilderInfo.getSelectFields(),
				queryBuilderInfo.useAsName(), aggInfos));

		// Build the from clause for sql.
		RelationModel[] usedTables = queryBuilderInfo.getUserdTables();
		// When tables are present, buildFromClause still lets a non-blank fromClause override the
		// table list. Without tables, fromClause is appended as given.
		if (usedTables != null && usedTables.length > 0) {
			selectQuery.append(DSEnvironmentConstant.ENTER_STRING);
			selectQuery
					.append(StringTools.isEmptyStringWithTrim(fromKeyword) ? " FROM "
							: fromKeyword);
			selectQuery.append(buildFromClause(queryBuilderInfo
					.getUserdTables(), queryBuilderInfo.getFromClause()));
		} else {
			selectQuery.append(DSEnvironmentConstant.ENTER_STRING);
			selectQuery
					.append(StringTools.isEmptyStringWithTrim(fromKeyword) ? " FROM "
							: fromKeyword);
			selectQuery.append(queryBuilderInfo.getFromClause());
		}

		// Build the where keyword for sql
		if(!StringTools.isEmptyString(queryBuilderInfo.getWhereString()) ||
				queryBuilderInfo.getWhereExp() != null ||
				queryBuilderInfo.getJoins() != null && queryBuilderInfo.getJoins().length > 0){
			// This branch is entered if any filter input exists, but the WHERE keyword below is
			// added only if the built text is non-blank.
			selectQuery.append(DSEnvironmentConstant.ENTER_STRING);
			// Build where clause
			String whereString = buildWhereClause(queryBuilderInfo
						.getResourceContainer(), queryBuilderInfo.getWhereString(),
					queryBuilderInfo.getWhereExp(), queryBuilderInfo.getJoins(),
					queryBuilderInfo.getUniverse(), queryBuilderInfo
							.getDatasourceName(), queryBuilderInfo
							.getQueryName(), con);
			// For example, when every join is an inner join that is skipped for spell type 2 and
			// there is no filter string, the text is empty, so no bare WHERE is emitted.
			if(!StringTools.isEmptyStringWithTrim(whereString)){
				selectQuery.append(StringTools.isEmptyStringWithTrim(whereKeyword)? " WHERE " : whereKeyword);
				selectQuery.append(whereString);
			}
		}

		// Build the order by clause.
		selectQuery.append(DSEnvironmentConstant.ENTER_STRING);
		// These arrays feed ORDER BY. Position i in the type array gives the sort of field i.
		JRdbDataField[] groupByFields = queryBuilderInfo.getOrderByFileds();
		int[] groupByField_SortType = queryBuilderInfo.getOrderType();
		String sortString = queryBuilderInfo.getSortString();
		// A non-blank sortString takes precedence and is used verbatim. The field arrays are used
		// only when both are non-empty and equal in length.
		if(!StringTools.isEmptyStringWithTrim(sortString)){
			selectQuery.append(StringTools.isEmptyStringWithTrim(orderByKeyword) ? " ORDER BY " : orderByKeyword);
			selectQuery.append(" ");
			selectQuery.append(sortString);
		}else if (groupByFields != null && groupByFields.length > 0
				&& groupByField_SortType != null
				&& groupByField_SortType.length > 0
				&& groupByField_SortType.length == groupByFields.length) {
			String orderByList = buildOrderBy(groupByFields, groupByField_SortType);
			// If every sort type is 0, the list is empty and ORDER BY is left out entirely.
			if (orderByList.length() > 0) {
				selectQuery.append(StringTools.isEmptyStringWithTrim(orderByKeyword) ? " ORDER BY " : orderByKeyword);
				selectQuery.append(orderByList);
			}
		}
		
		// Build the union clause.
		String[] unionString = queryBuilderInfo.getUnionString();
		// Each union string is appended after any ORDER BY, preceded by " UNION ".
		if (!StringTools.isEmptyStringArray(unionString)) {
			int length = unionString.length;
			for (int i = 0; i < length; i++) {
				selectQuery.append(" UNION ");
				selectQuery.append(unionString[i]);
			}
		}

		sqlBuffer = selectQuery;

	}

	/*****************************************************************************
	 * Build a sort by statement for order by clause.
	 * 
	 * @param groupByFields
	 *            JRdbDataField[] fields to sort by
	 * @param groupByField_SortType
	 *            int[] sort type of each field
	 * 
	 * @return String sort list
	 */
	private String buildOrderBy(JRdbDataField[] groupByFields,
			int[] groupByField_SortType) {
		StringBuffer buffer = new StringBuffer();
		// The loop runs over the sort-type array; the caller guarantees it is as long as the field
		// array.
		int fieldLength = groupByField_SortType.length;
		// Sequence of sort type, 0: no sort, 1: ascending, 2: descending
		for (int i = 0; i < fieldLength; i++) {
			// Type 0 means no sort, so the field is left out of the list.
			if (groupByField_SortType[i] == 0) {
				continue;
			}
			// For example, fields a, b, c with types 1, 0, 2 give "( a ASC), ( c DESC)" once the
			// trailing comma is trimmed.
			buffer.append("( ");
			buffer.append(NamingTools.getDSName(connection, groupByFields[i]));

			switch (groupByField_SortType[i]) {
			case 1:
				buffer.append(" ASC), ");
				break;
			case 2:
				buffer.append(" DESC), ");
				break;
			default:
				assert (false) : "Unknow sort type!"
						+ groupByField_SortType[i];
			}
		}

		// remove last comma
		if (buffer.length() > 2) {
			buffer = buffer.delete(buffer.length() - 2, buffer.length());
		}

		return buffer.toString();

	}

	/*****************************************************************************
	 * Build the where clause for sql.
	 * 
	 * @param container
	 *            ResourceContainer
	 * @param joins
	 *            JRDBJoin[]
	 * 
	 * @return String where clause
	 */
	private String buildWhereClause(ResourceContainer container,
			String whereString, IExpression whereExp, JRDBJoin[] joins,
			JetUUniverse universe, String dsName, String queryName,
			JetUConnection con) {
		// Join conditions come first and the filter string second, so the result reads "(j1) AND
		// (j2) AND filter".
		StringBuffer whereClause = new StringBuffer();

		// Add join conditions to where clause.
		if (joins != null) {
			String jString = buildJoinConditions(joins, universe, dsName,
					queryName, con);
			whereClause.append(jString);
		}

		// Add where conditions to where clause.
		if (!StringTools.isEmptyStringWithTrim(whereString)) {
			// AND is inserted only when join text already exists, which avoids a leading AND.
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}

			whereClause.append(whereString);
		}

		return whereClause.toString();
	}

	/*****************************************************************************
	 * Build the join conditions for where clause.
	 * 
	 * @param joins
	 *            JRDBJoin[]
	 * 
	 * @return String join conditions
	 */
	private String buildJoinConditions(JRDBJoin[] joins,
			JetUUniverse universe, String dsName, String queryName,
			JetUConnection con) {
		StringBuffer conditions = new StringBuffer();
		StringBuffer joinCondition = new StringBuffer();

		boolean started = false;

		// The value stays -1 for non-JDBC connections, so inner joins are never skipped for them.
		int innerJoinSpellType = -1;
		if (con instanceof JetUJDBCConnection) {
			JetUJDBCConnection cc = (JetUJDBCConnection) con;
			innerJoinSpellType = cc.getInnerJoinSpellType();
		}
		int length = joins.length;
		for (int i = 0; i < length; i++) {
			JRDBJoin join = joins[i];
			boolean has92JOin = join.isSQL92();
			// Spell type 2 drops inner joins from the WHERE text completely.
			if (join.isInnerJoin() && innerJoinSpellType == 2) {
				continue;
			}
			// The flag is reset for each join, so only a join that matched a branch below is kept.
			started = false;
			joinCondition.append("(");
			// Outer, self and union joins add a condition only when they are not SQL-92 joins.
			// Inner joins add one only when they are. Any other join leaves "()" in the scratch
			// buffer, which is then discarded.
			if (join.isFullOuter() && !has92JOin) {
				joinCondition.append(ExpressionToolKit.getJoinCondition(
						join, universe, dsName, queryName, con));
				started = true;
			} else if (join.isLeftOuter() && !has92JOin) {
				joinCondition.append(ExpressionToolKit.getJoinCondition(
						join, universe, dsName, queryName, con));
				started = true;
			} else if (join.isRightOuter() && !has92JOin) {
				joinCondition.append(ExpressionToolKit.getJoinCondition(
						join, universe, dsName, queryName, con));
				started = true;
			} else if (join.isSelf() && !has92JOin) {
				joinCondition.append(ExpressionToolKit.getJoinCondition(
						join, universe, dsName, queryName, con));
				started = true;
			} else if (join.isUnionJoin() && !has92JOin) {
				joinCondition.append(ExpressionToolKit.getJoinCondition(
						join, universe, dsName, queryName, con));
				started = true;
			} else if (join.isInnerJoin() && has92JOin) {
				joinCondition.append(ExpressionToolKit.getJoinCondition(
						join, universe, dsName, queryName, con));
				started = true;
			}
			joinCondition.append(")");
			if (started) {
				conditions.append(joinCondition);
				conditions.append(" AND ");
			}
			// The scratch buffer is reused across iterations, so it must be cleared here.
			joinCondition.delete(0, joinCondition.length());
		}
		
		// Five characters are removed, the length of the trailing " AND ".
		if( conditions.length() > 0 )
			conditions = conditions.delete( conditions.length() - 5, conditions.length() );

		return conditions.toString();

	}

	/*****************************************************************************
	 * Build the from clause for sql.
	 * 
	 * @param usedTables
	 *            RelationModel[]
	 * 
	 * @return String from clause
	 */
	private String buildFromClause(RelationModel[] usedTables, String fromClause) {

		// The set drops duplicate name strings, so the same table referenced twice appears once.
		// HashSet iteration order is unspecified, so table order in FROM can differ from the input
		// order.
		HashSet fromHash = new HashSet();
		String dsName = null;
		StringBuffer fromBuffer = new StringBuffer();
		// A non-blank fromClause is used verbatim and usedTables is ignored.
		if (StringTools.isEmptyStringWithTrim(fromClause)) {
			int fromLength = usedTables.length;
			for (int i = 0; i < fromLength; i++) {
				dsName = NamingTools.getDSName(connection, usedTables[i]);
				// An alias table is rendered as "name AS alias", with the alias quoted when
				// needed.
				if( ((usedTables[i] instanceof RdbRelationModel) && ((RdbRelationModel)usedTables[i]).isAlias()) )
				{
					dsName = dsName + asKeyword + connection.quotedWhenNeed(usedTables[i].getAliasName());
				}
				fromHash.add(dsName);
			}
			for (Iterator it = fromHash.iterator(); it.hasNext();) {
				fromBuffer.append((String) it.next());
				fromBuffer.append(", ");
			}
			// This strips the trailing ", " after the last table.
			if (fromBuffer.length() > 2) {
				fromBuffer = fromBuffer.delete(fromBuffer.length() - 2,
						fromBuffer.length());
			}
		} else {
			fromBuffer.append(fromClause);
		}

		return fromBuffer.toString();

	}

	/*****************************************************************************
	 * Build the select list for sql.
	 * 
	 * @param selectFields
	 *            JRdbDataField[]
	 * 
	 * @return String select list
	 */

	private String buildSelectList(JRdbDataField[] selectFields,
			boolean useALias, AggInfos aggInfos) {
		if (selectFields == null || selectFields.length == 0) {
			throw new RuntimeException(
					"There is no RDBField in query, plase cleck RawDataQuery!");
		}

		HashMap columns = null;
		HashMap usedAliases = null;

		// With aggregation info, the shared columns map is filled here with each upper-cased field
		// alias mapped to its output column name, for use by the caller. usedAliases tracks the
		// names taken so far in this list.
		if (aggInfos != null) {
			columns = aggInfos.getColumns();
			usedAliases = new HashMap();
		}

		String dsName = null;
		StringBuffer selectBuffer = new StringBuffer();

		int selectLength = selectFields.length;
		for (int i = 0; i < selectLength; i++) {
			JRdbDataField field = selectFields[i];
			// Only DATAFIELD objects are accepted; anything else aborts the build.
			if (field.getTypedObjectType() != DataSchemaObjectType.DATAFIELD) {
				throw new RuntimeException();
			}
			if (field.useExpression()) {
				dsName = field.getExpression();
			} else {
				// A non-expression field's relation model must be an RdbRelationModel, or the cast
				// throws ClassCastException.
				if (((RdbRelationModel) (field.getRelationModel())).isAlias()) {
					// this is a field of RDBRelationModel alias use alias name
					// first, like [alias_name.field_name] [field_alias_name]
					dsName = NamingTools.getDSNameUseRDBRelationModelAliasName(
							connection, field);
					// With aggregation, no alias AS is added here; the renaming step below decides
					// the output name instead.
					if (columns == null) {
						dsName = dsName + asKeyword
								+ connection.quotedWhenNeed(field.getAliasName());
					}
				} else {
					dsName = NamingTools.getDSName(connection, field);
				}
			}
			if (columns != null) {
				String aliasNameUpCase = field.getAliasName().toUpperCase();
				// This holds the quoted field name without any case change, and it is the key
				// checked in usedAliases.
				String fieldNameUpCase = connection.quotedWhenNeed(field.getName());
				// A field is renamed when its quoted name is already taken, and every expression
				// is renamed. The first field with a given name is emitted without an AS clause.
				if (usedAliases.containsKey(fieldNameUpCase)
						|| field.useExpression()) {
					// It's used, give another name.
					int index = 1;
					String baseName = null;

					if (field.useExpression()) {
						baseName = "Comp";
					} else {
						baseName = field.getName() + "_";
					}

					String newName = connection.quotedWhenNeed(baseName + index++);
					while (usedAliases.containsKey(newName)) {
						newName = connection.quotedWhenNeed(baseName + index++);
					}

					dsName = dsName + asKeyword + newName;

					// The alias now maps to the generated name, and that name is marked as used.
					columns.put(aliasNameUpCase, newName);
					usedAliases.put(newName, aliasNameUpCase);

				} else {
					columns.put(aliasNameUpCase, fieldNameUpCase);
					usedAliases.put(fieldNameUpCase, aliasNameUpCase);
				}
			}

			selectBuffer.append(dsName);
			selectBuffer.append(", ");

		}

		// This strips the trailing ", " after the last column.
		if (selectBuffer.length() > 2) {
			selectBuffer = selectBuffer.delete(selectBuffer.length() - 2,
					selectBuffer.length());
		}

		return selectBuffer.toString();

	}

	/**
	 * Produces text such as "{call sch.proc(?, ? ) }" for a JDBC callable statement.
	 */
	public SqlBuilder(RdbConnection connection, String procedureName,
			String catalogName, String schemaName, ParameterMapping[] pms) {
		this.connection = connection;
		StringBuffer buffer = new StringBuffer("{call");
		buffer.append(" ");
		// With 2-part names only the schema prefixes the procedure. With 3-part names the catalog
		// and then the schema do. Otherwise the name is used bare, and blank parts are left out.
		if (connection.is2PartName()) {
			if (!StringTools.isEmptyStringWithTrim(schemaName)) {
				buffer.append(connection.quotedWhenNeed(schemaName));
				buffer.append(".");
			}
		} else if (connection.is3PartName()) {
			if (!StringTools.isEmptyStringWithTrim(catalogName)) {
				buffer.append(connection.quotedWhenNeed(catalogName));
				buffer.append(".");
			}
			if (!StringTools.isEmptyStringWithTrim(schemaName)) {
				buffer.append(connection.quotedWhenNeed(schemaName));
				buffer.append(".");
			}
		}
		buffer.append(connection.quotedWhenNeed(procedureName));
		buffer.append("(");
		// Every mapping except the last is checked, and those with parameterIndex -1 get no
		// placeholder. The last one always gets "? " without checking. For example, three mappings
		// with the middle one at -1 give "(?, ? )". An empty array gives "() }".
		int pmsLength = pms.length - 1;
		for (int i = 0; i < pmsLength; i++) {
			if ((pms[i].getparameterIndex()) == -1) {
				continue;
			}
			buffer.append("?, ");
		}
		if ((pms.length) > 0) {
			buffer.append("? ");
		}
		buffer.append(") }");
		this.sqlBuffer = buffer;

	}
}
