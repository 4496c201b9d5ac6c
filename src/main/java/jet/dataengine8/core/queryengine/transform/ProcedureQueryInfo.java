/*
 * Describes a relational query that runs through a stored procedure. The constructor forwards
 * every shared query setting, including the SQL text and procedure name, to RDBQueryInfo. It keeps
 * only the procedure's parameter mappings for itself. queryInfoType reports a constant code for
 * this query kind.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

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

public class ProcedureQueryInfo extends RDBQueryInfo {
	/**
	 * Starts as null and is set once by the constructor. A null argument leaves it null, and the
	 * array is stored by reference rather than copied.
	 */
	protected ParameterMapping[] parameterMappings = null;

	protected ProcedureQueryInfo (int bits,
			   SpecialFields fields,
			   AttributeContainer mappings,
			   SecurityContext sc,
			   IExpression where,
			   IExpression groupBy,
			   QueryOption qOption,
			   DbValue[] paramValues,
			   boolean returnAllMinMax,
			   JDSConnection conn,
			   String driverClassString,
			   JFunction[] functions,
			   JavaFormula formulas,
			   String[] fmlNames,
			   String procedureName,
			   RdbRelationModel[] relations,
			   String sql,
			   JetUUniverse catalog,
			   String defaultCatName,
			   ResourceContainer resourceContainer, 
			   ParameterMapping[] parameterMappings,
			   TimeZone localTimeZone,
			   FetchMessage fetchMsg)
	{
		// The connection arrives as the general JDSConnection and is cast to JRdbConnection here,
		// so a non-relational connection throws ClassCastException before any field is set. The
		// RdbRelationModel array is passed where the parent accepts RelationModel.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, (JRdbConnection)conn, driverClassString, functions, formulas, fmlNames, procedureName, relations, sql, catalog, defaultCatName, resourceContainer, localTimeZone, fetchMsg);
		this.parameterMappings = parameterMappings;
    }

	@Override
	public int queryInfoType()
	{
		// Same constant for every instance, independent of the parameter mappings or any other
		// field.
		return 2105344;
	}
}
