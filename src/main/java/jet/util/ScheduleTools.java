package jet.util;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;
import jet.universe.tools.UniverseTools;
import jet.util.nls.NLSApplyParam;

public class ScheduleTools {

	public static boolean isValid(IDynamicQueryInfo dqInfo) {

		int type = dqInfo == null?-1:dqInfo.getType();
		return dqInfo != null && (type == IDynamicQueryInfo.TYPE_RESULT_SET_PROVIDER || type == IDynamicQueryInfo.TYPE_RESULT_SET || type == IDynamicQueryInfo.TYPE_RUNNER);
	}

	public static boolean isValid(IDynamicConnectionInfo dcInfo) {
		int type = dcInfo == null?-1:dcInfo.getType();
		return dcInfo != null && (type == IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER 
				|| type == IDynamicConnectionInfo.TYPE_CONNECTION 
				|| type == IDynamicConnectionInfo.TYPE_DRIVER_URL);
	}

	//--------------------------------------------------------------
	// Re-schedule
	//--------------------------------------------------------------
	public final static String DEFAULT_DATA_DRIVER = "CatalogQuery";
	
	public static final String getCachedResultFile(String dvName) throws UDSDriverFormatException {
		UDSDriver dsDriver = null;
		try {
			dsDriver = new UDSDriver(dvName);
		} catch (UDSDriverFormatException e) {
			throw e;
		}

		String[] params = dsDriver.getParams();
		return params[params.length - 1];
	}

	public static final IRuntimeQueryInfoProvider getRuntimeQueryInfoForDataDriver(String dataDriver, JetRptDataSet dataSet, JetUUniverse unv, EngineEnv env) throws JRScheduleException {
		
		ResultSet resultSet = null;
		RuntimeQueryInfoContainer runtimeQueryContainer = null;
		
		if (dataDriver != null && dataDriver.length() > 0 && !dataDriver.equals(DEFAULT_DATA_DRIVER)) {
			
			String dataSetName = dataSet.getName();
			
			try {
				resultSet = CachedQueryResult.loadResult(
						getCachedResultFile(dataDriver),
						env.getResourceStore().getDiskStore());
			} catch (DSException e) {
				throw new JRScheduleException(220011, new String[]{dataSetName}, e);
			} catch (UDSDriverFormatException e) {
				throw new JRScheduleException(220053, new String[] {e.getMessage()}, e);
			}
			
			QueryInfo qInfo = dataSet.getQueryInfo();
			KeyDataSourceQuery keyDataSourceQuery = getAvailableKeyDataSourceQuery(qInfo, unv);
			if (keyDataSourceQuery == null) {
				throw new JRScheduleException(220011, new String[]{dataSetName}, null);
			}
			String dsName = keyDataSourceQuery.getDataSourceName();
			String qName = keyDataSourceQuery.getQueryName();
			
			runtimeQueryContainer = new RuntimeQueryInfoContainer();
			runtimeQueryContainer.setResultSet(dsName, qName, resultSet);
			
			try {
				MappingNameBindInfo[] bindInfos = DataTools.getMappingNameBindInfos(DataTools.getBindInfoWithMappingNames(resultSet), resultSet);
				runtimeQueryContainer.setBindInfos(dsName, qName, bindInfos);
			} catch (DSException e) {
				throw new JRScheduleException(220011, new String[]{dataSetName}, e);
			} catch (SQLException e) {
				throw new JRScheduleException(220011, new String[]{dataSetName}, e);
			}

		}
		
		return (runtimeQueryContainer == null)?null:runtimeQueryContainer.getRuntimeQueryInfoProvider(unv);
	}

	public static List<IDynamicQueryInfo> getValidDynamicQueryInfos(IRuntimeQueryInfoProvider rqiProvider, JetUUniverse unv, String dsName, String qyName) {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getValidDynamicQueryInfos()..., rqiProvider: " + rqiProvider + " unv: " + unv + " dataSourceName: " + dsName + " queryName: " + qyName);
		}
		
		if (rqiProvider == null) {
			return null;
		}
		
		List<IDynamicQueryInfo> res = new ArrayList();
		
		List<String> connNames = UniverseTools.getConnections(unv, dsName, qyName);
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "connection names: " + connNames);
		}

		if (connNames != null && !connNames.isEmpty()) {
			
			for (String name : connNames) {
				IDynamicQueryInfo dqInfo = rqiProvider.getDynamicQueryInfo(dsName, name);
				if (dqInfo != null && isValid(dqInfo)) {
					res.add(dqInfo);
				}
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getValidDynamicQueryInfos(), return: " + res);
		}
		
		return res;
		
	}

	public static void prepareDataDescripionForConstFml(JDataSourceQuery dsQuery, JetRptFormula[] cfs) throws DSException {
		DataDescription dataDesc = DataDescription.create(cfs);
		
		Map dscs = dsQuery.getDynamicConnections();
		// use an empty name as a place holder to hold connections for const field formula.
		dscs.put("", dataDesc);
	}

	public static void prepareDynamicQueryInfo(JDataSourceQuery dsQuery, JetUUniverse unv, String dsName, String qyName, String[] mappingNames, IDynamicQueryInfo dqInfo) throws DSException, SQLException, JRScheduleException {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.prepareDynamicQueryInfo()..., query: " + dsQuery + " unv: " + unv + " dataSourceName: " + dsName + " queryName: " + qyName + " mappingNames: " + Tools.toString(mappingNames) + " dqInfo: " + dqInfo);
		}
		
		int type = dqInfo.getType();
		switch (type) {
		case IDynamicQueryInfo.TYPE_RESULT_SET: {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_RESULT_SET, resultSet: " + dqInfo.getResultSet() + "bindInfo: " + dqInfo.getBindInfo());
			}
			ResultSet rs = dqInfo.getResultSet();
			MappingNameBindInfo[] bindInfos = dqInfo.getBindInfo();
			if (bindInfos == null) {
				bindInfos = DataTools.getMappingNameBindInfos(rs, mappingNames, unv, dsName, qyName);
			}
			dsQuery.setResultSet(rs);
			dsQuery.setMappingNameBindInfos(bindInfos);
			break;
		}
		case IDynamicQueryInfo.TYPE_RESULT_SET_PROVIDER: {
			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_RESULT_SET_PROVIDER, resultSetProvider: " + dqInfo.getResultSetProvider());
			}
			ResultSetProvidor rsp = dqInfo.getResultSetProvider();
			ResultSet rs = rsp.getResultSet();
			String[][] bindInfos = rsp.getBindInfo();
			
			if (rs != null && bindInfos != null) {
				MappingNameBindInfo[] mappingBindInfos = DataTools.getMappingNameBindInfos(bindInfos, rs);
				dsQuery.setResultSet(rs);
				dsQuery.setMappingNameBindInfos(mappingBindInfos);
			}
			else {
				throw new JRScheduleException();
			}
			break;
		}
		case IDynamicQueryInfo.TYPE_RUNNER: {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_RUNNER, runner: " + dqInfo.getExternalQueryRunner());
			}
			dsQuery.setExternalQueryRunner(dqInfo.getExternalQueryRunner());
			break;
		}
		default: {

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid type: " + type);
			}
		}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.prepareDynamicQueryInfo().");
		}
	}

	public static void prepareDynamicConnectionInfo(JDSQuery dsQuery, JetUUniverse unv, String dsName, String qyName, IRuntimeQueryInfoProvider rqiProvider) throws DSException {
		List<String> connNames = UniverseTools.getConnections(unv, dsName, qyName);
		if (connNames != null && !connNames.isEmpty()) {
			
			for (String connName : connNames) {
				
				IDynamicConnectionInfo dcInfo = rqiProvider.getDynamicConnectionInfo(dsName, connName);

				if (isValid(dcInfo)) {
					Properties connInfo = ScheduleTools.getConnectionInfo(dcInfo, unv, dsName, connName);
					
					if (dcInfo.getType() != IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER || connInfo != null) {
						prepareDynamicConnection(dsQuery, unv, dsName, connName, dcInfo);
					}
					
				}
				
				DatabaseMetadataInfo dbMetaInfo = rqiProvider.getDatabaseMetadataInfo(dsName, connName);
				if (dbMetaInfo != null) {
					Map<String, DatabaseMetadataInfo> dynamicDatabaseMetadataInfos = dsQuery.getDynamicDatabaseMetadataInfos();
					dynamicDatabaseMetadataInfos.put(connName, dbMetaInfo);
				}
				
			}
		}
	}

	public static void prepareDynamicConnection(JDSQuery dsQuery, JetUUniverse unv, String dsName, String connName, IDynamicConnectionInfo dcInfo) throws DSException {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.prepareDynamicConnectionInfo()..., query: " + dsQuery + " unv: " + unv + " dataSourceName: " + dsName + " connName: " + connName + " dcInfo: " + dcInfo);
		}
		
		JetUConnection ucn = unv.getDatabase(dsName).getConnectionByResourceName(connName);
		
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "connection: " + ucn);
		}
		
		if (!(ucn instanceof JetUJDBCConnection)) {
			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "The specified connection is not JetUJDBCConnection, ignore it.");
				JRLog.trace(6, "End of ScheduleTools.prepareDynamicConnectionInfo().");
			}
			
			return;
		}
		
		JetUJDBCConnection conn = (JetUJDBCConnection)ucn;
		DataDescription dataDesc = null;
		
		int type = dcInfo.getType();
		switch (type) {
		case IDynamicConnectionInfo.TYPE_CONNECTION: {
			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_CONNECTION, connection: " + dcInfo.getConnection());
			}
			dataDesc = DataDescription.create(dcInfo.getConnection());
			break;
		}
		case IDynamicConnectionInfo.TYPE_DRIVER_URL: {

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_DRIVER_URL," + new StringBuffer().append(" jdbcDriver: " + dcInfo.getJdbcDriver()).append(" url: " + dcInfo.getUrl()).append(" userId: ******").append(" passwd: ******").toString());
			}
			
			String jdbcDriver = dcInfo.getJdbcDriver();
			String url = dcInfo.getUrl();
            if(jdbcDriver != null && jdbcDriver.trim().length() == 0)
            	jdbcDriver = null;
            if(url != null && url.trim().length() == 0)
            	url = null;
            if(jdbcDriver == null)
                jdbcDriver = conn.getJdbcDriver();
			if(url == null)
                url = conn.getURL();
            
			dataDesc = DataDescription.create(jdbcDriver, url, dcInfo.getUserId(), dcInfo.getPassword());
			break;
		}
		case IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER: {
			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_CONNECTION_INFO_PROVIDER");
			}
			
			Properties connInfo = getConnectionInfo(dcInfo, unv, dsName, connName);
			dataDesc = DataDescription.create(connInfo);
			break;
		}
		default: {

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid type: " + type);
			}
		}
		}
		
		if (dataDesc != null) {
			Map dynConns = dsQuery.getDynamicConnections();
			dynConns.put(connName, dataDesc);
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.prepareDynamicConnectionInfo().");
		}

	}

	public static void prepareWhereString(JDataSourceQuery dsQuery, String whereString, String secWhereString) throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "set where string: " + whereString);
		}
		dsQuery.setWherePortion(whereString);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "set security where string: " + secWhereString);
		}
		dsQuery.setPolicy(secWhereString);
	}

	public static Properties getConnectionInfo(IDynamicConnectionInfo dcInfo, JetUUniverse unv, String dsName, String connName) {
		
		Properties connInfo = null;
		if (dcInfo.getType() == IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER) {
			ConnectionInfoProvider connInfoProvider = dcInfo.getConnectionInfoProvider();
			JetUConnection conn = unv.getDatabase(dsName).getConnectionByResourceName(connName);
			if (conn != null) {
				String udsConnName = conn.getResourceName();
				try {
					connInfo = connInfoProvider.getConnectionInfo(udsConnName);
				} catch (RemoteException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}
		return connInfo;
		
	}

	//--------------------------------------------------------------
	// End of Re-schedule
	//--------------------------------------------------------------

	
	//--------------------------------------------------------------
	// -------------RegionBlock
	//--------------------------------------------------------------

	public static final String VIRTUAL_DATA_SET_NAME = "virtual\u0007dataset\u0007name";
	private static final String VIRTUAL_DATA_SOURCE_NAME = "virtual\u0007datasource\u0007name";
	public static final JetRptDataSet virtualDataSet = new JetRptQueryDataSet();
	static {
		virtualDataSet.setInstNameDirectly(VIRTUAL_DATA_SET_NAME);
		virtualDataSet.setDataSourceName(VIRTUAL_DATA_SOURCE_NAME);
		virtualDataSet.setQueryName("virtual\u0007query\u0007name");

	}
	public static JetRptDataSet getRawQueryDataSet(IDataContainer dc) {
		JetRptDataSet ds = (JetRptDataSet)ReportTools.getDataContainerLogic(dc).getUsedDataSet(dc);
		if (ds == null) {
			ds = virtualDataSet;
		}
		return ds;
	}
	public static JetRptDataSet getRawQueryDataSet(String dsName, JetRptReportSet rs) {
		JetRptDataSet ds;
		if (VIRTUAL_DATA_SET_NAME.equals(dsName)) {
			ds = virtualDataSet;
		}
		else {
			ds = rs.getDataSet(dsName);
		}
		return ds;
	}
	//--------------------------------------------------------------
	// -------------End of RegionBlock
	//--------------------------------------------------------------

	//--------------------------------------------------------------
	// -------------NLSUtil
	//--------------------------------------------------------------
	public static HashMap<String, String>[] getDataMapping(NLSApplyParam param , JetUUniverse unv, QueryInfo qInfo) {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getDataMapping()..., nlsParam: " + param + " QueryInfo: [dataSouceName:" + qInfo.getDatasourceName() + " queryName: " + qInfo.getQueryName() + " dataResourceType: " + qInfo.getDataResoureType() + " blName: " + qInfo.getBLName() + "]");
		}
		
		String dsName = qInfo.getDatasourceName();
		if (VIRTUAL_DATA_SOURCE_NAME.equals(dsName)) {
			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "virtual data source, doesn't set data mapping.");
				JRLog.trace(6, "End of ScheduleTools.setDataMapping().");
			}
			
			return null;
		}

		HashMap fdm = null;
		HashMap pdm = null;

		if (unv != null && qInfo.getDataResoureType() != 3 && param.getNLSModel() == 1) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "enable apply nls.");
			}
			// QUERY and BUSINESS/DEMAND QUERY
			if (qInfo.getDataResoureType() == 2) {

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "prepare to getDataMappingBundlePrefix,  businessType: BV");
				}
				
				KeyDataSourceQuery keyDsq = getAvailableKeyDataSourceQuery(qInfo, unv);
				if (keyDsq != null) {
					String realDsName = keyDsq.getDataSourceName();
					String queryName = keyDsq.getQueryName();

					// from Business View to its underlying Demand Query
					Map bvm = unv.getDataMappingBundlePrefix(realDsName, qInfo.getBLName(), 1);
					Map qm = unv.getDataMappingBundlePrefix(realDsName, queryName, 2);
					
					fdm = new HashMap();
					if(bvm != null){
						add(bvm,fdm);
					}
					if(qm != null){
						add(qm,fdm);
					}
					
				}
			} 
			else {
				Map fdmSave = unv.getDataMappingBundlePrefix(qInfo.getDatasourceName(), qInfo.getQueryName(), 2);
				if (fdmSave != null) {
					fdm = new HashMap();
					add(fdmSave, fdm);
				}
			}
			
			Map pdmSave = unv.getParameterDataMappingBundlePrefix(qInfo.getDatasourceName());
			if(pdmSave != null){
				pdm = new HashMap();
				add(pdmSave,pdm);
			}
		}
		
		HashMap[] res = null;
		if(fdm != null || pdm != null){
			res = new HashMap[] {fdm, pdm};
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getDataMapping(), return: " + Tools.toString(res));
		}
		
		return res;
	}
	
	public static void setDataMapping(JavaFormula jf, NLSApplyParam param, JetUUniverse unv, QueryInfo qInfo) {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.setDataMapping()..., + jf: " + jf + " nlsParam: " + param + " QueryInfo: [dataSouceName:" + qInfo.getDatasourceName() + " queryName: " + qInfo.getQueryName() + " dataResourceType: " + qInfo.getDataResoureType() + " blName: " + qInfo.getBLName() + "]");
		}
		
		HashMap[] mappings = getDataMapping(param, unv, qInfo);
		if (mappings != null) {
			HashMap fdm = mappings[0];
			HashMap pdm = mappings[1];
			if (fdm != null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "apply field data mapping...");
				}
				jf.setFieldDataMapping(fdm);
			}
			if (pdm != null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "apply parameter data mapping...");
				}
				jf.setParamDataMapping(pdm);
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.setDataMapping().");
		}

	}
	
	private static void add(Map<String, String> source,  Map<String, String> dest) {
		if (source == null || dest == null) {
			return;
		}

		for (String key : source.keySet()) {
			String value = source.get(key);
			if (value != null && !value.trim().equals("")) {
			}
			dest.put(key, value);
		}
	}
	
	public static KeyDataSourceQuery getAvailableKeyDataSourceQuery(QueryInfo queryInfo, JetUUniverse unv) {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getAvailableKeyDataSourceQuery()..., queryInfo: " + queryInfo + "dataSourceName: " + queryInfo.getDatasourceName() + " queryName: " + queryInfo.getQueryName() + " blName: " + queryInfo.getBLName() +" dataResourceType: " + queryInfo.getDataResoureType());
		}
		
		KeyDataSourceQuery res = null;

		QueryInfo qInfo = getAvailableQueryInfo(queryInfo, unv);
		if(qInfo != null) {
			res = new KeyDataSourceQuery(qInfo.getDatasourceName(), qInfo.getQueryName());
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getAvailableKeyDataSourceQuery(), return: " + res);
		}

		return res;
	}
	
	public static QueryInfo getAvailableQueryInfo(QueryInfo queryInfo, JetUUniverse unv) {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getAvailableQueryInfo()..., queryInfo: " + queryInfo + "dataSourceName: " + queryInfo.getDatasourceName() + " queryName: " + queryInfo.getQueryName() + " blName: " + queryInfo.getBLName() +" dataResourceType: " + queryInfo.getDataResoureType());
		}
		
		QueryInfo res = null;
		
		String dsName = queryInfo.getDatasourceName();
		int type = queryInfo.getDataResoureType();
		switch (type) {
		case 2: {
			JUnifiedBusinessView bv = unv.getBV(dsName, queryInfo.getBLName());
			if (bv != null) {
				JetUDemandQuery udq = bv.getQuery();
				res = new QueryInfoImpl(queryInfo.getCatalogName(), queryInfo.getDatasourceName(), udq.getResourceName(), queryInfo.getBLName(), queryInfo.getDataResoureType());
			}
			else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "bv doesn't exist.");
				}
			}
			break;
		}
		case 0 : {
			res = queryInfo;
			break;
		}
		default: {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid data resource type: " + type);
			}
		}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getAvailableQueryInfo(), return: " + res);
		}

		return res;
	}

	//--------------------------------------------------------------
	// -------------End of NLSUtil
	//--------------------------------------------------------------

}
