/*
 * Describes a query whose rows come from an external query runner: it builds a UDCatQueryInfo with
 * null for several arguments and keeps the runner, which getExternalObj hands back unchanged.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRExternalQueryRunner;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public class JRExternalRunnerQueryInfo extends UDCatQueryInfo{

	private final JRExternalQueryRunner externalRunner ;
	
	public JRExternalRunnerQueryInfo( int queryInfoType,
			SpecialFields specialFields, AttributeContainer secExpr,
			SecurityContext ctx, IExpression optimizedExpr, IExpression variable_vontainer_for_having,
			QueryOption queryOption, DbValue[] dataSet,
			boolean needSystemRefreshTime, String[] columnNames,
			JavaFormula formula, JRExternalQueryRunner externalRunner ,String queryName  , TimeZone timeZone , FetchMessage message) throws DSException {
		super(queryInfoType, specialFields, secExpr, ctx, optimizedExpr, variable_vontainer_for_having, queryOption,
				dataSet, needSystemRefreshTime, columnNames, formula, null, null,
				null, queryName, null, timeZone ,  message);
		// The check runs after super because the superclass call must come first; rejecting null
		// here means getExternalObj never returns null.
		if( externalRunner == null )
			throw new  IllegalArgumentException( "JRExternalQueryRunner waw null" );
		this.externalRunner = externalRunner ;
	}
	/**
	 * A fixed code, independent of the queryInfoType given to the constructor.
	 */
	@Override
	public int queryInfoType() {
		return 1196032;
	}
	public JRExternalQueryRunner getExternalObj(){
		return this.externalRunner ;
	}
}
