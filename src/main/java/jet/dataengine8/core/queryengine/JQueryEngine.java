/*
 * Base contract for every query engine: it can be cancelled and closed, runs its query through
 * execute and exposes the result as relation data. Its integer type code is built from the bit
 * flags below.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataservice.api.DataServiceConfig;

public interface JQueryEngine extends JCancelListener, JCloseResoueceListener {

	/**
	 * Each engine family flag occupies its own bit, from 0x10000 upward.
	 */
	int DEMAND_QUERY_ENGINE = 0x10000;

	int DATASOURCE_QUERY_ENGINE = 0x20000;

	int DYNAMIC_QUERY_ENGINE = 0x40000;

	int PRODUCT_QUERY_ENGINE = 0x80000;

	/**
	 * Dynamic subtypes OR the dynamic bit with a low bit, e.g. 0x40000 | 0x00100 = 0x40100, so
	 * masking with DYNAMIC_QUERY_ENGINE detects any of them.
	 */
	int RESULTSET_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00100;

	int CONSTANT_FORMULA_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00200;

	int UDRESULTSET_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00400;

	int BVDATA_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00800;

	int getQueryEngineID() throws DSException;

	void close() throws DSException;

	QueryOption getQueryOption() throws DSException;

	IRelationData getRelation() throws DSException;

	boolean isFinished() throws DSException;

	int type();

	String[] getUDSMappingNames() throws DSException;

	AQueryInfo getQueryInfo();

	String getSQLStatement();

	void execute() throws DSException;

	void setDataServiceConfig(DataServiceConfig dsConfig);

	DataServiceConfig getDataServiceConfig();

}
