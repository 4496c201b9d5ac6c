/*
 * Describes a relational query that behaves like RDBQueryInfo in every way except the type code it
 * reports, because the constructor forwards each argument to the superclass unchanged.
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

public class ImportSqlQueryInfo extends RDBQueryInfo {

	/**
	 * Being protected, it can be called only from this package or from a subclass; no argument is
	 * checked or altered here.
	 */
	protected ImportSqlQueryInfo(int queryInfoType, SpecialFields specialFields, AttributeContainer secExpression,
			SecurityContext ctx, IExpression optimizedExpr, IExpression variable_vontainer_for_having,
			QueryOption queryOption, DbValue[] values,
			boolean needSystemRefreshTime, JRdbConnection con,
			String sqlStatement, JFunction[] functions, JavaFormula formula,
			String[] columnNames, String queryName,
			RdbRelationModel[] models, String columnType, JetUUniverse universe,
			String cubeName, ResourceContainer resourceContainer, TimeZone timeZone,
			FetchMessage message) {
		super(queryInfoType, specialFields, secExpression, ctx, optimizedExpr, variable_vontainer_for_having, queryOption, values,
				needSystemRefreshTime, con, sqlStatement, functions, formula,
				columnNames, queryName, models, columnType, universe, cubeName, resourceContainer, timeZone,
				message);
	}

	/**
	 * The returned code is fixed and does not depend on the queryInfoType given to the
	 * constructor, which goes only to the superclass.
	 */
	@Override
	public int queryInfoType() {
		return 4202496;
	}

}
