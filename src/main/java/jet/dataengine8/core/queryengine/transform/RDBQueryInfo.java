/*
 * Abstract base for relational query descriptions. The constructor passes every shared setting
 * except the SQL text to DataSourceQueryInfo and keeps that text in its own final field.
 * getSqlStatement hands the text back unchanged. ProcedureQueryInfo builds on this class and adds
 * parameter mappings.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public abstract class RDBQueryInfo extends DataSourceQueryInfo {
	/**
	 * Final, so the SQL text cannot change after construction. It is null if the caller passed
	 * null.
	 */
	protected final String sqlStatement;

	public RDBQueryInfo (int bits,
			   SpecialFields fields,
			   AttributeContainer mappings,
			   SecurityContext sc,
			   IExpression where,
			   IExpression groupBy,
			   QueryOption qOption,
			   DbValue[] paramValues,
			   boolean returnAllMinMax,
			   JRdbConnection conn,
			   String driverClassString,
			   JFunction[] functions,
			   JavaFormula formulas,
			   String[] fmlNames,
			   String procedureName,
			   RelationModel[] relations,
			   String sql,
			   JetUUniverse catalog,
			   String defaultCatName,
			   ResourceContainer resourceContainer, 
			   TimeZone localTimeZone,
			   FetchMessage fetchMsg)
	{
		// Every argument except sql goes to the parent in the same order, so sql is the one value
		// this class owns.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, conn, driverClassString, functions, formulas, fmlNames, procedureName, relations, catalog, defaultCatName, resourceContainer, localTimeZone, fetchMsg);
		sqlStatement = sql;
    }

	@Override
	public String getSqlStatement(){
		// Returns exactly the text given to the constructor; no parameter values are substituted
		// here.
		return sqlStatement;
	}
}
