/*
 * Runs a cube view model against an already built cube instance, limited by the member-security
 * filter of the root raw query's BV. The view result is held until close. The task has no constant
 * formula values or fetch message and throws UnsupportedOperationException for both.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.query.CubeViewQuery;
import jet.dataservice.api.DataServiceConfig;
import jet.va.vctData.VCTCubeViewResult;

public class CubeViewQueryTask extends AQueryTask {

	private  JCubeInstance cubeInstance;
	private VCTCubeViewResult viewResult;

	public CubeViewQueryTask(JCubeViewQuery vQuery, DataEngineOption option,
			JCubeInstance cubeInstance, DataServiceConfig dsCon)
			throws DSException {
		super("CubeViewQueryTask[" + vQuery + "]", vQuery, option, dsCon);
		this.cubeInstance = cubeInstance;

	}

	protected void doTask() throws DSException, JRStopEngineException {

		// query must be both a JCubeViewQuery and a CubeViewQuery, since it is cast to each.
		this.viewResult = cubeInstance.executeVCTCubeViewModel(
				((JCubeViewQuery) query).getCubeViewModel(),
				securityFilter((CubeViewQuery) query));
	}

	private IExpression securityFilter(CubeViewQuery query) throws DSException {
		JRawDataQuery root = query.getRootQuery();
		String dataSourceName = root.getDataSourceName();
		String cubeName = root.getBvName();

		// The BV is looked up by the root query's data source name and BV name. Its security entry
		// then builds the filter from the root query's security data, user id and dynamic
		// security.
		return root.getCatalog().getBV(dataSourceName, cubeName).getMemberSecurityEntry()
				.getSecurityFilter(root.getSecurityData(), root.getUserID(),
						root.getDynamicSecurity(),false);
	}

	protected Object getCrroectResult() throws DSException,
			JRStopEngineException {
		return viewResult;
	}

	protected DbValue[] getConstantFormulaValues() {
		throw new UnsupportedOperationException();
	}

	public FetchMessage getFetchMessage() throws DSException,
			JRStopEngineException {
		throw new UnsupportedOperationException();
	}
    protected void onClose() throws DSException
    {
        this.viewResult = null;
        this.cubeInstance = null;
    }
	
}
