/*
 * Adds to the relational query info the name of a user data source class and the parameter text it
 * is called with. Everything else goes to RDBQueryInfo unchanged: connection, functions, formulas,
 * mapping names, relation models, SQL, catalog, where portion and resource container. Both new
 * fields are final and are only read back by getters. queryInfoType returns
 * USER_DEFINE_DATA_SOURCE_QUERY_INFO, whatever number was passed as the queryInfoType argument.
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
 * Query info of a user data source: the class that gives the result set and the parameter text
 * it is called with.
 */
public class UserDefineDataSourceQueryInfo extends RDBQueryInfo {
	private final String className;
	private final String parameterValue;

	public UserDefineDataSourceQueryInfo(int queryInfoType, SpecialFields specialFields, AttributeContainer container,
			SecurityContext ctx, IExpression localCondition, IExpression localSort,
			QueryOption queryOption, DbValue[] constantValues,
			boolean batchRun, JRdbConnection con,
			String dataSourceName, JFunction[] functions, JavaFormula formula,
			String[] mappingNames, String queryName,
			RdbRelationModel[] models, String sql, JetUUniverse universe,
			String wherePortion, ResourceContainer resourceContainer,
			String className, String parameterValue, TimeZone timeZone,
			FetchMessage message) {
		// Every argument passes through in the order of the parent's constructor, and none is
		// replaced by null.
		super(queryInfoType, specialFields, container, ctx, localCondition, localSort, queryOption, constantValues,
				batchRun, con, dataSourceName, functions, formula,
				mappingNames, queryName, models, sql, universe, wherePortion, resourceContainer, timeZone,
				message);
		this.className = className;
		// Stored as given; the parameter text is not parsed or checked here.
		this.parameterValue = parameterValue;
	}

	@Override
	public int queryInfoType() {
		return USER_DEFINE_DATA_SOURCE_QUERY_INFO;
	}

	/**
	 * @return the name of the class of the user data source
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return the parameter text, with the parameters already replaced by their values
	 */
	public String getParameterValue() {
		return parameterValue;
	}
}
