/*
 * Describes a relational query given as a SQL statement on a connection. The public constructor
 * takes its arguments in its own order and supplies null for the security context, relation models
 * and cube name. It then hands everything to RDBQueryInfo through the private constructor, so the
 * class adds only a fixed type code.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;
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

public class JreportDynamicQueryInfo extends RDBQueryInfo {

	/**
	 * Private, so the public constructor is the only way to build one; it forwards its arguments
	 * unchanged, in the superclass order.
	 */
	private JreportDynamicQueryInfo(int queryInfoType,
			SpecialFields specialFields, AttributeContainer secExpression,
			SecurityContext ctx, IExpression optimizedExpr, IExpression variable_vontainer_for_having,
			QueryOption queryOption, DbValue[] values,
			boolean needSystemRefreshTime, JRdbConnection con,
			String sqlStatement, JFunction[] functions, JavaFormula formula,
			String[] columnNames, String queryName,
			RelationModel[] models, String columnType, JetUUniverse universe,
			String cubeName, ResourceContainer resourceContainer, TimeZone timeZone,
			FetchMessage message) {
		super(queryInfoType, specialFields, secExpression, ctx, optimizedExpr, variable_vontainer_for_having,
				queryOption, values, needSystemRefreshTime, con, sqlStatement,
				functions, formula, columnNames, queryName, models, columnType,
				universe, cubeName, resourceContainer , timeZone ,  message);
	}

	public JreportDynamicQueryInfo( int queryInfoType,
			SpecialFields specialFields, String sqlStatement, String queryName,
			AttributeContainer secExpression, QueryOption queryOption,
			JRdbConnection con, JavaFormula formula, String[] columnNames,
			JFunction[] functions, IExpression deOptimizedExpr, IExpression variable_vontainer_for_having, 
			ResourceContainer resourceContainer, JetUUniverse universe,
			String columnType, DbValue[] values, boolean needSystemRefreshTime,
			TimeZone timeZone	,	FetchMessage message ) {
		// deOptimizedExpr is passed in the optimizedExpr position of the superclass.
		this(queryInfoType, specialFields, secExpression, (SecurityContext) null, deOptimizedExpr, variable_vontainer_for_having, queryOption, values,
				needSystemRefreshTime, con, sqlStatement, functions, formula,
				columnNames, queryName, (RdbRelationModel[]) null, columnType,
				universe, (String) null, resourceContainer , timeZone ,  message );
	}
	/**
	 * A fixed code, independent of the queryInfoType given to the constructor.
	 */
	@Override
	public int queryInfoType() {
		return  33562624 ;
	}

}
