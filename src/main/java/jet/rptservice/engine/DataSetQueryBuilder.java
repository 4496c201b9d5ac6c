package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.ie.VersionException;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSInvalidTemplateException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.util.ScheduleTools;

public class DataSetQueryBuilder
{
	/**
	 *  the engine which represent this dataSet builder
	 */
	private JRptSetEngine engine;

	DataSetQueryBuilder(JRptSetEngine engine)
	{
		this.engine = engine;
	}

	JRawDataQuery buildRawQuery(JQueryFactory f, CatalogKey key,  String dataSetName, ISortExpression sortExp, boolean reserveBursting) throws JRScheduleException
	{
		JDataSourceQuery rawQuery = null;
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DataSetQueryBuilder.buildRawQuery()..., dataSetName: " + dataSetName + "useDataBlock: " + reserveBursting);
		}

		String[] mappingFields = null;

		//acquire all information needed
		ReportSetCenter rptSetCenter = engine.getReportSetCenter();
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		JetUUniverse universe = engine.getUniverse();
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		String dsName = dataSet.getDataSourceName();

		String qName = dataSet.getQueryName();
		int type = dataSet.getDataResourceType();

		if(!"virtual\u0007dataset\u0007name".equals(dataSetName))
		{
			if(type != 0)
			{
				qName = universe.getBV(dsName, dataSet.getBlName()).getQuery().getResourceName();
			}
		}

		// add a data listener to the data set center.
		dataSetCenter.setRawDataListener(new DataSetListener());

		IRuntimeQueryInfoProvider rqifp = null;
		ResultSet rs = null;

		//if this data set have db field or fm which pass1 == true
		if(dataSetCenter.hasDbFieldOrPass1Formula())
		{
			//get the runtiem query and result set
			boolean goDynamic = true;
			boolean goDataDriver = false;
			if (!"virtual\u0007dataset\u0007name".equals(dataSetName) &&
				engine.isBursting() &&
				reserveBursting)
			{
				DataBlock db = dataSetCenter.getDataBlock();

				try
				{
					rs = db.createResultSet();

					//get the bind info
					String[][] bindInfo = getBurstingBindInfo(rs, dataSetName);
					MappingNameBindInfo[] mnbi = getBindInfos(bindInfo, rs, dataSetName);

					rqifp = createRuntimeQueryInfoProvider(universe, dsName, qName, rs, mnbi);
				}
				catch (DSException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
				catch (SQLException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
			}
			else if(!"virtual\u0007dataset\u0007name".equals(dataSetName) &&
						(engine.isBurstingRsd() || engine.isRsd() && dataSetCenter.getRsdResultSet() != null)) //rsd bursting or rsd
			{
				try
				{
					goDynamic = false;

					String[][] bindInfo = null;
					MappingNameBindInfo[] mnbi = null;
					if(engine.isBurstingRsd())
					{
						ResultSetProvidor rsp = engine.getReportSetEnv().getResultSetProvidor(dataSetName);
						rs = rsp.getResultSet();
						bindInfo = rsp.getBindInfo();
					}
					else
					{
						rs = dataSetCenter.getRsdResultSet().getResultSet();
						bindInfo = dataSetCenter.getBindInfo();
					}
					String[][] burstingBindInfo = getBurstingBindInfo(rs, dataSetName);
					mnbi = getBindInfos(burstingBindInfo, rs, dataSetName);

					rqifp = createRuntimeQueryInfoProvider(universe, dsName, qName, rs, mnbi);

					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, "isBurstingRsd(): " + engine.isBurstingRsd() + " isRsd(): " + engine.isRsd());
						JRLog.trace(6, "bindInfo: " + Tools.toString(bindInfo));
						JRLog.trace(6, "trace rsd query... createQuery, rawDataQuery: " + rawQuery + " resultSet: " + rs);
						JRLog.trace(6, "create dynamic query(RSD|BurstingRsd)");
					}
				}
				catch (DSException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
				catch (SQLException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
				catch (VersionException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
			}
            else if (!"virtual\u0007dataset\u0007name".equals(dataSetName)
						&& engine.getType() == 3) //goto detail engine
		    {
				Tools.logTrace(6, "goto detail engine, create dynamic query.");
				goDynamic = false;

				IRuntimeQueryInfoProvider rqiProvider = engine.getEngineEnv().getRuntimeQueryInfoProvider();

				IDynamicQueryInfo dynaQueryInfo  = null;
				if (rqiProvider != null)
				{
					dynaQueryInfo = rqiProvider.getDynamicQueryInfo(dsName, qName);
				}

				if (dynaQueryInfo != null)
				{
					rs = dynaQueryInfo.getResultSet();
				}

				if (rs == null)
				{
					// throw exception.
					throw new JRScheduleException(220011, new String[] {dataSetName}, null);
				}
				// in case the result set has been moved. we should reset it.
				try
				{
					rs.beforeFirst();
					String[][] bindInfo = DataTools.getBindInfoWithMappingNames(rs);
					MappingNameBindInfo[] mnbi = getBindInfos(bindInfo, rs, dataSetName);

					rqifp = createRuntimeQueryInfoProvider(universe, dsName, qName, rs, mnbi);
				}
				catch (DSException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
				catch (SQLException e)
				{
					throw new JRScheduleException(220011, new String[] {dataSetName}, e);
				}
		    }
			else
			{
				goDataDriver = true;

				int ds = dataSet.getDatasetType();

				//the datadriver may be changed, get it from ReportSetCenter first, in case that we modify
				//the data driver value of reportlet.
				String dataDriver = rptSetCenter.getDataDriver(dataSetName);
				if (dataDriver == null)
				{
					Tools.logTrace(6, "get data driver from center is null.");
					dataDriver = dataSet.dataDriver.get();
				}

				rqifp = ScheduleTools.getRuntimeQueryInfoForDataDriver(dataDriver, dataSet, universe, engine.getEngineEnv());

				if( rqifp != null)
				{
					Tools.logTrace(6, "use cqr.");
				}
				else
				{
					EngineEnv engEnv = engine.getEngineEnv();
					if (engEnv != null)
					{
						rqifp = engEnv.getRuntimeQueryInfoProvider();
					}
					switch (ds)
					{
						case 1:
							Tools.logTrace(6, "dataSet: DATA_QUERY");
							break;
						case 3:
							Tools.logTrace(6, "dataSet: DATA_HDS");
							Tools.logTrace(6, "hds data set need not to do first interaction, dataSetName: " + dataSetCenter.getDataSetName());
							return rawQuery;
						case 4:
							Tools.logTrace(6, "dataSet: DATA_ON_DEMAND");
							break;
						default:
							Tools.logTrace(6, "dataSet: " + ds + ". Invalid data set type.");
							throw new JRSInvalidTemplateException(220003);
					}
				}
			}

			//positive mapping name array
			mappingFields = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);

			try
			{
				// if query == null , use dsName and qName, create to query. (bursting)
				if (rawQuery == null)
				{
					rawQuery = createDataSourceQuery(f, key, dataSetName, false);
					rawQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetName));
				}

				InputStreamFactory inputStreamFactory = engine.getStreamFactory(dsName);

				if (inputStreamFactory != null)
				{
					rawQuery.setInputStreamFactory(inputStreamFactory);
				}

				if (rqifp != null)
				{
					//set formula to the raw data query. goFirstInteraction
					IDynamicQueryInfo dynamicQueryInfo = rqifp.getDynamicQueryInfo(dsName, qName);
					if (ScheduleTools.isValid(dynamicQueryInfo))
					{
						ScheduleTools.prepareDynamicQueryInfo(rawQuery, universe, dsName, qName, mappingFields, dynamicQueryInfo);
					}
					ScheduleTools.prepareDynamicConnectionInfo(rawQuery, universe, dsName, qName, rqifp);
				}

				//set the where string
				if(goDynamic)
				{
					ScheduleTools.prepareWhereString(rawQuery, engine.getFinalWherePortion(dataSetCenter),
										dataSetCenter.getSecContainer().getWhereStringForAcl()); // acl's where-string included here.
				}

				//set filter to the raw data query. goFirstInteraction
				if(goDataDriver)
				{
					//for record security
					IBooleanExpression recordFilter = null;
					JRecordSecurityContainer secContainer = dataSetCenter.getSecContainer();
					if (secContainer.getCategory() != 0 &&
						!secContainer.isNoRecordForSecurity())
					{
						try
						{
							recordFilter = secContainer.getIExpressionForRecord(universe, dsName, qName);
						}
						catch (JRScheduleException e)
						{
							JRLog.error(2, e);
							throw e;
						}
						catch (ConditionException e)
						{
							JRLog.error(2, e);
							throw new JRScheduleException(220011, new String[] {dataSetName}, e);
						}
					}
					if (!engine.isBursting() || !reserveBursting)
					{
						Tools.logTrace(6, "Query: " + rawQuery.getQueryId() + " sec expression: " + recordFilter);
						rawQuery.setFilters(recordFilter);
					}

					rawQuery.setSecurityContext(engine.getSecurityContext());

					//set dynamic security for record BR
					ISecurityProvider secProvider = engine.getEngineEnv().getSecurityProvider();
					if (secProvider != null)
					{
						MemberSecurityEntry mse = secProvider.getMemberSecurity(dataSet.getQueryInfo());
						if (mse != null)
						{
							rawQuery.setDynamicSecurity(mse);
						}
					}
				}
			}
			catch (DSException e)
			{
				throw new JRScheduleException(220011, new String[] {dataSetName}, e);
			}
			catch (SQLException e)
			{
				throw new JRScheduleException(220011, new String[] {dataSetName}, e);
			}
		}
		else if(dataSetCenter.hasConstantGlobalFormula())
		{
			//set pass1 flag and no sql
			try
			{
				rawQuery = createDataSourceQuery(f, key, dataSetName, false);
				JetRptFormula[] constGlobalObjs = dataSetCenter.getConstantGlobalFormulas(universe, engine.getRptLevelFormulas(dataSetCenter));
				ScheduleTools.prepareDataDescripionForConstFml(rawQuery, constGlobalObjs);
			}
			catch (DSException e)
			{
				throw new JRScheduleException(220011, new String[] {dataSetName}, e);
			}

			mappingFields = dataSetCenter.getConstantGlobalFormulaNames();
		}
		else
		{
			Tools.logTrace(6, "no db fields and formula. error.");
			return null;
		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "rptSetName: " + rptSetCenter.getRptSetName());
			JRLog.trace(6, "dataSourceName: " + dsName + " queryName: " + qName);
			JRLog.trace(6, "raw data query mapping name: " + Tools.toString(mappingFields));
		}


		// add mapping names and java formula to raw data query first
		HashSet deny = null;
		try
		{
			rawQuery.setMappingNames(mappingFields);

			// set JavaFormula to query
			JavaFormula jfml = null;
			if ("virtual\u0007dataset\u0007name".equals(dataSet.getName())) // virtual data set
			{
				jfml = null;
			}
			else
			{
				jfml = rptSetCenter.getJavaFormula(dsName);
			}

			ArrayList outer = new ArrayList();
			engine.getCFJavaFormulas(outer, dataSetName);
			engine.getFlyJavaFormulas(outer, dataSetName);
			JavaFormulaContainer jfc = new JavaFormulaContainer();

			if (jfml != null)
			{
				jfc.addJavaFormula((ExecutableJavaFormula) jfml);
			}

			if (!outer.isEmpty())
			{
				for (int i = 0; i < outer.size(); i++)
				{
					jfc.addJavaFormula((ExecutableJavaFormula) outer.get(i));
				}
			}
			rptSetCenter.prepareJavaFormula(jfc, dataSet.getQueryInfo());

			//set access deny list
			deny = DataTools.getDenyList(dataSet, engine.getAccessDenyListProvider(), key, engine.getEngineEnv().getSecurityProvider());
			if (deny != null)
			{
				JRLog.trace(6, "set deny list!!!");
				jfc.setDenyList(deny);
			}

			rawQuery.setJavaFormula(jfc);

			Tools.logTrace(6, "set java formula: " + jfml);
			rawQuery.setBatchRun(engine.isBatchRun());

			// set data source query's parameter
			rawQuery.setParameterValues(engine.getParameterValueList(dataSetName, null));

			// set special field
			SpecialFields sf = engine.getSpecialFields();
			dataSetCenter.setSpecialFields(sf);
			rawQuery.setSpecialFields(sf);

			//set report-level formulas
			rawQuery.setReportFormulas(engine.getRptLevelFormulas(dataSetCenter));

			if (sortExp != null)
			{
				rawQuery.setSorter(sortExp);
			}
		}
		catch (DSException e)
		{
			throw new JRScheduleException(220011, new String[] {dataSetName}, e);
		}

		//set filter to the raw data query. goFirstInteraction(small duplication from above code)
		if (!engine.isBursting() || !reserveBursting) //we don't need to set it at bursting..., it's supposed to be set at resetRawDataQuery()
		{
			IExpression filter = null;
			try
			{
				IBooleanExpression preFilter = (IBooleanExpression) dataSet.getPreIExpression();
				IBooleanExpression dsFilter = (IBooleanExpression)dataSet.getIExpression();

				Tools.logTrace(6, "before convert to mapping ref: preFilter" + preFilter + " data set filter: " + dsFilter);

				int dataSetType = dataSet.getDataResourceType();
				if (dataSetType != 0) // b/v
				{
					Scope scope = new Scope(null, universe, dsName, qName, dataSet.getBlName(), dataSetType);
					if (preFilter != null)
					{
						preFilter = (IBooleanExpression) ExpressionToolKit.newExpWithQualifyNameExp(
								scope, preFilter, deny);
					}
					if (dsFilter != null)
					{
						dsFilter = (IBooleanExpression) ExpressionToolKit.newExpWithQualifyNameExp(
								scope, dsFilter, deny);
					}
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "after convert to mapping ref: preFilter"
								+ preFilter + " data set filter: " + dsFilter);
					}
				}

				filter = ReportTools.getAndExpression(dsFilter, preFilter);
			}
			catch (ConditionException e)
			{
				throw new JRScheduleException(220011, new String[] {dataSetName}, e);
			}

			try
			{
				IBooleanExpression recFilter = (IBooleanExpression)rawQuery.getFilters();
				Tools.logTrace(6, "record security filter: " + recFilter);
				if (recFilter != null)
				{
					filter = ReportTools.getAndExpression(filter, recFilter);
				}
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "set raw data query filter, id: " + rawQuery.getQueryId() + " expression: " + filter);
				}
				rawQuery.setFilters(filter);
				EngineEnv engEnv = engine.getEngineEnv();
				rawQuery.setUserID(engEnv.getUserName());
				rawQuery.setSecurityData(engEnv.getSecurityData());
				rawQuery.setSecurityContext(engEnv.getSecurityContext()); //override secData
				//set dynamic security for record BR
				ISecurityProvider secProvider = engEnv.getSecurityProvider();
				if (secProvider != null)
				{
					MemberSecurityEntry mse = secProvider.getMemberSecurity(dataSet.getQueryInfo());
					if (mse != null)
					{
						rawQuery.setDynamicSecurity(mse);
					}
				}
			}
			catch (DSException e)
			{
				throw new JRScheduleException(220012, new String[] {dataSetCenter.getDataSetName()}, e);
			}
			catch (ConditionException e)
			{
				throw new JRScheduleException(220012, new String[] {dataSetCenter.getDataSetName()}, e);
			}
		}

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DataSetQueryBuilder.buildRawQuery(), return: " + rawQuery);


		return rawQuery;
	}

	private IRuntimeQueryInfoProvider createRuntimeQueryInfoProvider(JetUUniverse universe, String dsName, String qName, ResultSet rs, MappingNameBindInfo[] mnbi)
	{
		RuntimeQueryInfoContainer rqi = new RuntimeQueryInfoContainer();
		rqi.setResultSet(dsName, qName, rs);
		rqi.setBindInfos(dsName, qName, mnbi);

		return rqi.getRuntimeQueryInfoProvider(universe);
	}

	/**
	 * @param bindInfo source db bindInfo
	 */
	private MappingNameBindInfo[] getBindInfos(String[][] bindInfo, ResultSet rs, String dataSetName) throws DSException, SQLException
	{
		MappingNameBindInfo[] mnbi = null;
		if (bindInfo == null)
		{
			JetUUniverse universe = engine.getUniverse();
			ReportSetCenter rptSetCenter = engine.getReportSetCenter();
			DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
			JetRptDataSet ds = dsCenter.getDataSet();
			KeyDataSourceQuery key = ScheduleTools.getAvailableKeyDataSourceQuery(ds.getQueryInfo(), universe);
			if (key == null)
			{
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, "can't get data source query info for data set: " + ds.getName());
				}
				return null;
			}
			String dsName = key.getDataSourceName();
			String qName = key.getQueryName();
			mnbi = DataTools.getMappingNameBindInfos(rs, rptSetCenter.getAllMappingFields(dataSetName), engine.getUniverse(), dsName, qName);
		}
		else
		{
			mnbi = DataTools.getMappingNameBindInfos(bindInfo, rs);
		}
		return mnbi;
	}

	/**
	 * create a JCubeQuery, used for cube accessor(low level)
	 */
	JCubeQuery buildCubeQuery(JQueryFactory f, String dataSetName) throws DSException, JRScheduleException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DataSetQueryBuilder.buildCubeQuery()...");

		ReportSetCenter rptSetCenter = engine.getReportSetCenter();
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		CubeModel cubeModel = dataSetCenter.getCubeModel();

		JCubeQuery cubeQuery = createCubeQuery(f, cubeModel);

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DataSetQueryBuilder.buildCubeQuery(), return: " + cubeQuery);

		return cubeQuery;
	}

	public void resetRawDataQuery(String dataSetName, JRawDataQuery rawDataQuery, Hashtable runtimeParams) throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DataSetQueryBuilder.resetRawDataQuery()..., dataSetName: " + dataSetName + "params: " + runtimeParams);

		if (!(rawDataQuery instanceof JDSQuery))
		{
			if (JRLog.isTrace(4))
				JRLog.trace(4, "don't support to reset un-JDSQuery., return directly.");
			return;
		}

		JDSQuery rawDataQ = (JDSQuery) rawDataQuery;
		//check if the runtime parameter is legal
		//check options contains: java_formula, is_fast_pass
		checkResetParameters(dataSetName, runtimeParams);

		JetUUniverse universe = engine.getUniverse();
		ReportSetCenter rptSetCenter = engine.getReportSetCenter();
		JetRptDataSet dataSet = null;
		String dsName = null;
		String qName = null;

		// get service options
		JavaFormula javaFmls = (JavaFormula) runtimeParams.get("java_formula");
		Boolean isFastPass = (Boolean) runtimeParams.get("is_fast_pass");

		JetRptFormula[] rptFmls = (JetRptFormula[]) runtimeParams.get("rpt_formulas");
		String[] mappingNames = (String[]) runtimeParams.get("mapping_names");

		Hashtable params = (Hashtable)runtimeParams.get("parameters");
		IBooleanExpression filter = (IBooleanExpression)runtimeParams.get("filter");

		//get the dataset we need
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);

		//set java formula to this raw data query
		try
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "set java formula: " + javaFmls + " to raw data query, id: " + rawDataQ.getRawDataId());
			}
            rawDataQ.setJavaFormula(javaFmls);
			rawDataQ.setParameterValues(engine.getParameterValueList(dataSetName, params));

			//if this data set have db field or datasetFormula
			if (dataSetCenter.hasDbFieldOrPass1Formula())
			{
				// get the runtime query and result set
				ResultSet rs = null;
				IRuntimeQueryInfoProvider rqifp = null;

				dataSet = dataSetCenter.getDataSet();
				dsName = dataSet.getDataSourceName();
				qName = dataSet.getQueryName();
				if (!"virtual\u0007dataset\u0007name".equals(dataSetName))
				{
					KeyDataSourceQuery key = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), universe);
					if (key == null)
					{
						if (JRLog.isTrace(4))
						{
							JRLog.trace(4, "can't get data source query info for data set: " + dataSet.getName());
						}
						throw new JRScheduleException(220011, new String[] {dataSetName}, null);
					}
					qName = key.getQueryName();
				}
				if (!"virtual\u0007dataset\u0007name".equals(dataSetName) && engine.isBursting())
				{
					DataBlock db = dataSetCenter.getDataBlock();

					try
					{
						rs = db.createResultSet();
						//get the bind info
						String[][] bindInfo = getBurstingBindInfo(rs, dataSetName);
						MappingNameBindInfo[] mnbi = getBindInfos(bindInfo, rs, dataSetName);

						rqifp = createRuntimeQueryInfoProvider(universe, dsName, qName, rs, mnbi);

					}
					catch (DSException e)
					{
						throw new JRScheduleException(220011, new String[] {dataSetName}, e);
					}
					catch (SQLException e)
					{
						throw new JRScheduleException(220011, new String[] {dataSetName}, e);
					}
					Tools.logTrace(6, "reset dynamic query(bursting), raw data query id: " + rawDataQ.getRawDataId());
				}
				else if(!"virtual\u0007dataset\u0007name".equals(dataSetName) &&
							(engine.isBurstingRsd() || engine.isRsd() && dataSetCenter.getRsdResultSet() != null))
				{ // rsd bursting or rsd
					String[][] bindInfo = null;
					if(engine.isBurstingRsd())
					{
						ResultSetProvidor rsp = engine.getReportSetEnv().getResultSetProvidor(dataSetName);
						rs = rsp.getResultSet();
						bindInfo = rsp.getBindInfo();
					}
					else
					{
						rs = dataSetCenter.getRsdResultSet().getResultSet();
						bindInfo = dataSetCenter.getBindInfo();
					}
					String[][] burstingBindInfo = getBurstingBindInfo(rs, dataSetName);
					MappingNameBindInfo[] mnbi = getBindInfos(burstingBindInfo, rs, dataSetName);

					rqifp = createRuntimeQueryInfoProvider(universe, dsName, qName, rs, mnbi);

					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, "isBurstingRsd(): " + engine.isBurstingRsd() + " isRsd(): " + engine.isRsd());
						JRLog.trace(6, "trace rsd query... resetQuery, rawDataId: " + rawDataQ.getRawDataId() + " rawDataQuery: " + rawDataQ + " resultSet: " + rs);
						JRLog.trace(6, "reset dynamic query(RSD/BurstingRs), raw data query id: " + rawDataQ.getRawDataId());
					}
				}
                else if (!"virtual\u0007dataset\u0007name".equals(dataSetName)
							&& engine.getType() == 3)
                {
					//here we need create a new result set in case that the original result set may be invalidate.
					//the dynamic control always need a result set when create dynamic query.
                    // goto detail engine
					Tools.logTrace(6, "goto detail engine, create dynamic query.");

					IRuntimeQueryInfoProvider rqiProvider = engine.getEngineEnv().getRuntimeQueryInfoProvider();

					IDynamicQueryInfo dynaQueryInfo  = null;
					if (rqiProvider != null)
					{
						dynaQueryInfo = rqiProvider.getDynamicQueryInfo(dsName, qName);
					}

					if (dynaQueryInfo != null)
					{
						rs = dynaQueryInfo.getResultSet();
					}

					if (rs == null)
					{
						// throw exception.
						throw new JRScheduleException(220011, new String[] {dataSetName}, null);
					}

					try
					{
						// in case the result set has been moved. we should reset it.
						rs.beforeFirst();
						String[][] bindInfo = DataTools.getBindInfoWithMappingNames(rs);
						MappingNameBindInfo[] mnbi = getBindInfos(bindInfo, rs, dataSetName);
						rqifp = createRuntimeQueryInfoProvider(universe, dsName, qName, rs, mnbi);
					}
					catch (SQLException e)
					{
						throw new JRScheduleException(220011, new String[] {dataSetName}, e);
					}
                }
				else
				{
					String dataDriver = rptSetCenter.getDataDriver(dataSetName);
					if (dataDriver == null || dataDriver.length() == 0 || dataDriver.equals("CatalogQuery"))
					{
						Tools.logTrace(6, "get data driver from center is null.");
						dataDriver = dataSet.dataDriver.get();
					}
					// use the cached result set
					rqifp = ScheduleTools.getRuntimeQueryInfoForDataDriver(dataDriver, dataSet, universe, engine.getEngineEnv());


					if( rqifp != null)
					{
						Tools.logTrace(6, "use CQR.");
						Tools.logTrace(6, "reset dynamic query(ResultSet), raw data query id: " + rawDataQ.getRawDataId());
					}
					else
					{
						EngineEnv engEnv = engine.getEngineEnv();
						if (engEnv != null)
						{
							rqifp = engEnv.getRuntimeQueryInfoProvider();
						}
					}
				}

				// if a runtime query info provider exists, reset the dynamic query info.
				if (rqifp != null)
				{
					IDynamicQueryInfo dynamicQueryInfo = rqifp.getDynamicQueryInfo(dsName, qName);
					if (rawDataQ instanceof JDataSourceQuery &&	ScheduleTools.isValid(dynamicQueryInfo))
					{
						ScheduleTools.prepareDynamicQueryInfo((JDataSourceQuery)rawDataQ, universe, dsName, qName, rawDataQ.getMappingNames(), dynamicQueryInfo);
					}
				}
			}
			else if(dataSetCenter.hasConstantGlobalFormula())
			{
				//default nothing to do here
			}
			// set option
			rawDataQ.setOption(createQueryOption(dataSetName, isFastPass.booleanValue()));
			IExpression reportFilter = ReportTools.getAndExpression(rawDataQ.getFilters(), filter);
			rawDataQ.setFilters(reportFilter);
		}
		catch (VersionException e)
		{
			throw new JRScheduleException(220024, e);
		}
		catch (DSException e)
		{
			throw new JRScheduleException(220024, e);
		}
		catch (SQLException e)
		{
			throw new JRScheduleException(220024, e);
		}
		catch (ConditionException e)
		{
			throw new JRScheduleException(220024, e);
		}

		Tools.logTrace(6, "End of DataSetQueryBuilder.resetRawDataQuery().");
	}

	/**
	 * Cube queries are not built here; always returns null.
	 */
	private JCubeQuery createCubeQuery(JQueryFactory f, CubeModel cubeModel) throws DSException, JRScheduleException
	{
		JRLog.trace(6, "DataSetQueryBuilder.buildCubeQuery(..).. CubeModel: " +cubeModel);

		return null;
	}

	/**
	 * get the bind information(bn + cn)
	 */
	private String[][] getBurstingBindInfo(ResultSet rs, String dataSetName)
	throws SQLException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DataSetQueryBuilder.getBurstingBindInfo()...");

		JetUUniverse universe = engine.getUniverse();
		ReportSetCenter rptSetCenter = engine.getReportSetCenter();
		DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
		JetRptDataSet ds = dsCenter.getDataSet();
		String dsName = ds.getDataSourceName();

		String[][] bindInfo = null;

		//get all mapping fields
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();

		Hashtable flyFmls = new Hashtable();
		Hashtable cfFmls = dsCenter.getCFFormulas();
		Hashtable[] cfAndFlyFmls = new Hashtable[]{cfFmls, dsCenter.getFlyFormulas()};

		//collect the formulas of both tables with upper case keys
		for (int i = 0; i < cfAndFlyFmls.length; i++)
		{
			if(cfAndFlyFmls[i] == null) continue;
			for (Iterator it = cfAndFlyFmls[i].keySet().iterator(); it.hasNext();)
			{
				String key = (String) it.next();
				flyFmls.put(key.toUpperCase(), cfAndFlyFmls[i].get(key));
			}
		}

		ArrayList newArray = new ArrayList();
		//compare each fml included in this rs
		for (int i = 0; i < columnCount; i++)
		{
			//get the field or fml name we need to compare
			String label = metaData.getColumnName(i + 1).toUpperCase();
			JetUFormula fmlObj = findFormula(label, dsName, flyFmls);
			if(fmlObj != null)
			{
				if(isBurstingReferenced(fmlObj, dsName, flyFmls))
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "column " + label + " is referenced to bursting build in function,"  +
							        " don't set to bind info.");
					}
					continue;
				}
			}
			newArray.add(label);
		}

		bindInfo = new String[2][newArray.size()];
		for (int i = 0; i < newArray.size(); i++)
		{
			bindInfo[0][i] = (String) newArray.get(i);
			//positive_mapping_name setted to the negative_mapping_name
			bindInfo[1][i] = bindInfo[0][i];
		}

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DataSetQueryBuilder.getBurstingBindInfo(), return: " + Tools.toString(bindInfo));

		//this bind information just need set bn and cn
		return bindInfo;
	}

	/**
	 * try to find Formula from Universe first, then find it from jobcenter scope formula.
	 */
	private JetUFormula findFormula(String label, String dsName, Hashtable flyFmls) {
		JetUFormula fmlObj = null;

		JetUUniverse universe = engine.getUniverse();

		//first find it in the universe
		fmlObj = universe == null ? null : universe.getDatabase(dsName).getFormulaByResourceName(label);

		//no found then we found it from jobcenterscoped formula
		if(fmlObj == null && flyFmls != null) {
			if(flyFmls.containsKey(label)) {
			  fmlObj = (JetUFormula)flyFmls.get(label);
			}
		}

		return fmlObj;

	}

	/**
	 * 1: test the function name
	 * 2: recursively analyse the formula object
	 */
	private boolean isBurstingReferenced(JetUFormula fmlObj, String dsName, Hashtable flyFmls) {
		String burstingCubeFilter_functionName = "CURRENTBURSTINGSCHEMA";
		String isBurstingCubeFilter_functionName = "ISRUNBURSTING";

		Vector refFunctions =  fmlObj.getFormulaInfo().getRefBuildInFunctions();
		if(refFunctions.contains(burstingCubeFilter_functionName) ||
		   refFunctions.contains(isBurstingCubeFilter_functionName))
		{
			return true;
		}

		//continue analyse
		Vector refFmls = fmlObj.getRefFormuFld();
		if(refFmls != null && !refFmls.isEmpty()) {
			for(int i = 0; i < refFmls.size(); i++) {
				JetUFormula subFmlObj = findFormula(((String)refFmls.get(i)).toUpperCase(), dsName, flyFmls);
				if(subFmlObj != null) {
					if(isBurstingReferenced(subFmlObj, dsName, flyFmls)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Build RAW Data Query.
	 */
	private JDataSourceQuery createDataSourceQuery(JQueryFactory f, CatalogKey c, String dataSetName, boolean fastData)
		throws DSException
	{
		Tools.logTrace(6, "DataSetQueryBuilder.genDataSourceQuery()...");
		ReportSetCenter rptSetBuilder = engine.getReportSetCenter();
		DataSetCenter dsCenter = rptSetBuilder.getDataSetCenter(dataSetName);
		JetRptDataSet ds = dsCenter.getDataSet();
		String dsName = ds.getDataSourceName();

		String resourceName = null;
		int resourceKind = -1;
		int type = ds.getDataResourceType();
		if(type == 0) // query subject datasets
		{
			resourceKind = 2;
			resourceName = ds.getQueryName();
		}
		else
		{
			resourceName = ds.getBlName();
			resourceKind = 1;
		}

		JDataSourceQuery jdsQuery = f.createDataSourceQuery(c);
		jdsQuery.setDataSourceName(dsName);
		jdsQuery.setBVQueryName(resourceName, resourceKind);
		jdsQuery.setOption(createQueryOption(dataSetName, fastData));

		Tools.logTrace(6, "End of DataSetQueryBuilder.genDataSourceQuery().");
		//return the RawDataQuery
		return jdsQuery;
	}

	/**
	 * create the RawDataQueryOption of a data set.
	 */
	private RawDataQueryOption createQueryOption(String dataSetName, boolean fastData)
	throws DSException
	{
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		JetRptDataSet ds = dsCenter.getDataSet();

		RawDataQueryOption option = new RawDataQueryOption();
		ServerInfo info = engine.getServerInfo();
		if (info != null)
		{
			option.setServerInfo(info);
		}

		option.setFastPass(fastData);
		option.setLazyRun(true);

		int maxRecord = engine.getLimitedRecNum();
		Tools.logTrace(6, "maxRecord: " + maxRecord);
		option.setMaxRecords(maxRecord);
		option.setMaxPageNumber(ds.maxPageNumber.get());

		option.setRecordsPerPage(ds.recordsPerPage.get());

		option.setSingleThread(engine.isSingleThread());

		//notes: do not set filters and deny list here
		boolean isNoRecord = isNoRecord(dsCenter.getSecContainer());
		Tools.logTrace(6, "set no record: "+isNoRecord);
		option.setNoRecord(isNoRecord);

		return option;
	}

	private boolean isNoRecord(JRecordSecurityContainer secContainer)
	{
		return secContainer != null
				&& secContainer.getCategory() != 0
				&& secContainer.isNoRecordForSecurity();
	}

	private void checkResetParameters(String dataSetName, Hashtable params)
	throws JRScheduleException
	{
		ReportSetCenter rptSetCenter = engine.getReportSetCenter();
		DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if (dsCenter == null)
		{
			throw new JRSInvalidParameterException(220022, new String[] {dataSetName}, null);
		}

		if( !params.containsKey("java_formula") || !params.containsKey("is_fast_pass"))
		{
			throw new JRSInvalidParameterException(220023);
		}
	}

	private AggregationType toAggregationType(int aggre) throws JRScheduleException {
		AggregationType aggreType = null;
		switch (aggre) {
			case 0:
				aggreType = AggregationType.COUNT;
				break;
			case 1:
				aggreType = AggregationType.SUM;
				break;
			case 2:
				aggreType = AggregationType.MIN;
				break;
			case 3:
				aggreType = AggregationType.MAX;
				break;
			case 4:
				aggreType = AggregationType.DISTINCTCOUNT;
				break;
			case 5:
				aggreType = AggregationType.AVERAGE;
				break;
			case 6:
				aggreType = AggregationType.POPULATIONSTDDEV;
				break;
			case 7:
				aggreType = AggregationType.POPULATIONVARIANCE;
				break;
			case 8:
				aggreType = AggregationType.STDDEV;
				break;
			case 9:
				aggreType = AggregationType.VARIANCE;
				break;
			default:
				throw new JRScheduleException(220027, new String[] {String.valueOf(aggre)}, null);
		}

		return aggreType;
	}

}
