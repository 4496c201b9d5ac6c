/*
 * Extends RDBQueryInfo by one field, the schema name. Every other constructor argument is passed
 * straight to the superclass. The short constructor fills most of those arguments with null or
 * false for a query that only needs its columns and constant values. The type this class reports
 * is always NORMAL_QUERY_INFO.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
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

/**
 * Query info of an ordinary catalog query on a relational data source: the SQL built for it, the
 * data source it runs on and its where portion.
 */
public class NormalQueryInfo extends RDBQueryInfo {
	private final String schemaName;

	/**
	 * @param dataSourceName the name of the data source the query runs on
	 * @param mappingNames the mapping names of the columns
	 * @param queryName the name of the query in the catalog
	 * @param sql the SQL text to run
	 * @param wherePortion the where portion of the query
	 * @param schemaName the schema of the data source
	 */
	public NormalQueryInfo(int queryInfoType, SpecialFields specialFields, AttributeContainer container,
			SecurityContext ctx, IExpression localCondition, IExpression localSort,
			QueryOption queryOption, DbValue[] constantValues,
			boolean batchRun, JRdbConnection con,
			String dataSourceName, JFunction[] functions, JavaFormula formula,
			String[] mappingNames, String queryName,
			RdbRelationModel[] models, String sql, JetUUniverse universe,
			String wherePortion, ResourceContainer resourceContainer, String schemaName, TimeZone timeZone,
			FetchMessage message) {
		// The arguments are forwarded in the superclass's order with schemaName left out; it is
		// kept in this class alone.
		super(queryInfoType, specialFields, container, ctx, localCondition, localSort, queryOption, constantValues,
				batchRun, con, dataSourceName, functions, formula,
				mappingNames, queryName, models, sql, universe, wherePortion, resourceContainer, timeZone,
				message);
		this.schemaName = schemaName;
	}

	/**
	 * Query info that only carries the columns and the constant formula values of a query that
	 * is run by the caller.
	 */
	public NormalQueryInfo(AttributeContainer container, DbValue[] constantValues) {
		// Everything but the type, the container and the constant values is null or false, so the
		// connection, SQL, data source name and schema name are all null here.
		this(NORMAL_QUERY_INFO, null, container, null, null, null, null, constantValues, false, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null);
	}

	@Override
	public int queryInfoType() {
		// NORMAL_QUERY_INFO is returned whatever type was given to the full constructor.
		return NORMAL_QUERY_INFO;
	}

	public String getSchemaName() {
		// The value is null when the short constructor was used.
		return schemaName;
	}
}
