/*
 * Query info for the BV data kind: it adds a cube view result set, a catalog object, a data source
 * name, a query name and a query extender to the dynamic query info. It has no SQL text, so
 * getSqlStatement returns null, and it reports BVData_QUERY_INFO as its kind.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ARawDataQueryExtender;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.olap.core.CubeViewResultSet;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class BVDataQueryInfo extends DynamicQueryInfo {

	protected CubeViewResultSet cubeViewResultSet;
	private JetUUniverse catlogObj;
	private String dataSourceName;
	private String queryName;
	/**
	 * Distinct from the extender field of AQueryInfo; getQueryExtender returns this one,
	 * getExtender the base one.
	 */
	private ARawDataQueryExtender queryExtender;
	public BVDataQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext,
			IExpression localConditionExp, IExpression localSortExp, QueryOption options, DbValue[] constantFormulaValues, boolean batchRun,
			String[] variablesName, JavaFormula javaFormula, JetUUniverse catlogObj, String dataSourceName, String queryName,
			CubeViewResultSet cubeViewResultSet,ParameterValueList parameterValueList, TimeZone timeZone, 
			FetchMessage fetchMessage, ARawDataQueryExtender queryExtender) {
		super(rawDataId, specialFields, container, securityContext, localConditionExp, localSortExp, options, constantFormulaValues, batchRun,
				variablesName, javaFormula,parameterValueList, timeZone, fetchMessage);
		this.cubeViewResultSet = cubeViewResultSet;
		this.catlogObj = catlogObj;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.queryExtender = queryExtender;
		// Set for every instance of this kind, whatever the arguments.
		this.hasBindInfo = true;
	}
	
	

	@Override
	public int queryInfoType() {
		return BVData_QUERY_INFO;
	}
	
	public ARawDataQueryExtender getQueryExtender() {
		return this.queryExtender;
	}

	public CubeViewResultSet getResultSet() {
		if (this.cubeViewResultSet == null) {
			// The assertion fires only when assertions are enabled; otherwise a null result set is
			// returned as is.
			assert (false) : "input result set is null";
		}
		return this.cubeViewResultSet;
	}

	@Override
	public String getSqlStatement() {
		return null;
	}

	public JetUUniverse getCatlogObj() {
		return catlogObj;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
