package jet.dataservice.impl;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.toolkits.RelationToolkits;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.MarkProcessor;
import jet.dataengine.api.SortProcessor;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrdDataFactory;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine8.DataServiceEnvironmentProperties;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataengine8.core.OnScreenFilter;
import jet.dataengine8.core.OnScreenFilterOriginalData;
import jet.dataengine8.core.ValueListTool;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferRecordRef;
import jet.dataengine8.dbbuffer.DbBufferRecordRefAdapt;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.olap.core.CubeDataResult;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.dataservice.api.BVValLstInfo;
import jet.dataservice.api.CrosstabDetailInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DetailBVDataInfo;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.GTMarkInfo;
import jet.dataservice.api.GoDetailInfo;
import jet.dataservice.api.GroupDetailInfo;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.JFilterCtrlObj;
import jet.dataservice.api.JGTReuseInfo;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JParameterCRD;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.ParameterInfo;
import jet.dataservice.api.ShareInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.JDataAdapter;
import jet.dataservice.api.autocachekey.AutoCacheKeyFactory;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.dataservice.impl.adapter.AdapterFactory;
import jet.exception.InvalidParameterException;
import jet.formula.Aggregation;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormulaInfo;
import jet.formula.fArray;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.DataEngineInfo;
import jet.util.IntKeyHashtable;
import jet.va.vctData.VCTCubeViewResult;

import toolkit.db.gui.ConnectionsBroker;

public class DataServiceImpl implements JDataService
{

  DataEngineImpl dataEngine;

  CatalogContainer catalogContainer;
  QueryKeyManager queryKeyManager;
  QueryFactory queryFactory;
  int sortMemorySize = -1;
  int timeout = 600000;
  java.util.Locale locale = java.util.Locale.getDefault();

  CRDManager crdManager = null;

  boolean bEnableAutocache = false;

  private DataChannelManager dataChannelManager = null;
  // status of a data channel compared with the current one
  private final static int CHANNEL_UPDATE = -1, CHANNEL_REUSE = 0;
  private final static int CHANNEL_APPEND = 1, COMPARE_STATUS = 0, COMPARE_DATA = 1;
  DSTimer dst;
  // query information id -> CRD query id
  private Hashtable crdQueryIds = new Hashtable();
  // share info -> cube instance
  private Hashtable cubeInstances = new Hashtable();
  private FCQryIdGenerator fcQueryIdGenerator = FCQryIdGenerator.getInstance();
  private Hashtable fcQueries = new Hashtable();
  private Hashtable fcValueLists = new Hashtable();
  private final static int FC_CACHE_SIZE = 50;
  private ArrayList fcCacheQueue = new ArrayList();
  DataServiceConfig dsc = null;
  // query id -> lock object for result access
  private Hashtable resultLocks = new Hashtable();


  public DataServiceImpl()
  {
  }

  public DataServiceImpl(DataServiceConfig dsc)
      throws DSException
  {
    this.dsc = dsc;
    catalogContainer = new CatalogContainer();
    queryKeyManager = new QueryKeyManager();

    DataEngineOption option = new DataEngineOption();
    option.setJdbcDriversConfig(dsc.getJdbcDriversCofig());
    option.setSingleThread(dsc.isSingleThread());
    option.setCacheZip(dsc.isCacheZip());

    dataEngine = new DataEngineImpl(option, dsc);

    dataEngine.setThreadPriority(dsc.getThreadPriority());
    queryFactory = new QueryFactory(catalogContainer, queryKeyManager, dataEngine.getQueryManager());
    timeout = dsc.getTimeOut();
    if (dsc.getTemporaryPath() == null
        || dsc.getTemporaryPath().trim().length() <= 0)
    {
      throw new DSException(4171);
    }
    EnvironmentPropertiesFactory.setEnviromentPropertiesClass(new DataServiceEnvironmentProperties(dsc.getTemporaryPath()));
    sortMemorySize = dsc.getSortMem();
    crdManager = dsc.getCRDManager();

    dst = new DSTimer();

    if (JRLog.isTrace(5))
    {
      JRLog.trace(5, "DataService init JdbcDriversConfig:"
          + option.getjdbcDriversConfig() + " SingleThread:"
          + option.isSingleThread() + " CacheZip:"
          + option.isCacheZip() + " ThreadPriority:"
          + dsc.getThreadPriority() + " TemporaryPath:"
          + dsc.getTemporaryPath() + " SortMemorySize:"
          + sortMemorySize + " TimeOut=" + timeout
          + " CRDManager=" + crdManager + " this=" + this);
    }

  }

  @Override
  public DataServiceConfig getDataServiceConfig()
  {
    return dsc;
  }

  public ResourceStore getResourceStore()
  {
    return dsc.getResourceStore();
  }



  @Override
  public Throwable getRawQueryError(int queryId) throws DSException
  {
    return dataEngine.getRelationError(queryId);
  }

  @Override
  public synchronized void setEnableAutoCache(boolean bEnableAutocache)
  {
    this.bEnableAutocache = bEnableAutocache;
  }

  public void setQueryInfoToQuery(AQuery query)
  {
    queryKeyManager.getQueryId(query);
    query.setManager(this.dataEngine.getQueryManager());
  }

  public DataEngineImpl getDataEngine()
  {
    return this.dataEngine;
  }

  synchronized boolean isEnableAutoCache()
  {
    return this.bEnableAutocache;
  }

  @Override
  public ResultSet getDataResult(int queryId)
      throws DSException, JRStopEngineException
  {
    return dataEngine.getResultSet(queryId);
  }

  @Override
  public ResultSet getDistinctResult(int queryId)
      throws DSException, JRStopEngineException
  {
    JRawDataQuery query = (JRawDataQuery) dataEngine.getQuery(queryId);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService: " + ", getDistinctResult by query id: " + queryId + " raw query: " + query);
    if (query == null)
      throw new DSException(4271, new Object[]{Integer.valueOf(queryId)});
    IRelationData relation = dataEngine.getRelation(queryId);
    return new ResultSetAdapterRelationData(new DistinctRelationData(null, relation, query.getMappingNames()));
  }

  private int createDetailQuery(JRawDataQuery query, JQuery baseQuery, DbValue[] values, String[] mappingNames)
      throws DSException
  {
    JRawDataQuery rawData = ((ARawDataQuery) query).duplicate();
    if (mappingNames != null)
      rawData.setMappingNames(mappingNames);
    queryKeyManager.getQueryId((AQuery) rawData);
    ((AQuery) rawData).setManager(dataEngine.getQueryManager());
    IExpression filter = query.getFilters();
    String dsnName = rawData.getDataSourceName();
    JetUUniverse catalog = rawData.getCatalog();
    try
    {
      while (baseQuery != null)
      {
        IExpression cf = null;
        if (baseQuery instanceof JComponentFilterQuery)
          cf = ((JComponentFilterQuery) baseQuery).getComponentFilter();
        else if (baseQuery instanceof JIterativeQuery)
          cf = ((JIterativeQuery) baseQuery).getFilters();
        if (cf != null && filter != null)
          filter = ExpressionToolKit.buildAndExpression(filter, cf);
        else
          filter = filter != null ? filter : cf;
        baseQuery = baseQuery.getBaseQuery();
      }

      IExpression iExpression = null;
      if (values.length > 0)
        iExpression = ExpressionToolKit.buildAndExpression(values, catalog, dsnName);

      IExpression exp1 = null;
      if (filter != null && iExpression != null)
      {
        exp1 = ExpressionToolKit.buildAndExpression(filter, iExpression);
      }
      else
        exp1 = iExpression != null ? iExpression : filter;
      rawData.setFilters(exp1);
      rawData.setShareInfo(null);

      sendQuery(rawData);
      return rawData.getQueryId();
    }
    catch (Exception e)
    {
      throw new DSException(4152, e);
    }
  }

  @Override
  public DetailBVDataInfo getDetailDataResult(GoDetailInfo goDetailInfo)
      throws DSException, JRStopEngineException
  {
    int queryId = goDetailInfo.getQueryId();
    int detailQueryId = -1;
    JQuery baseQuery = dataEngine.getQuery(queryId);
    JRecord ref = null;
    boolean canPushDown = false;

    GroupQuery groupQuery = null;
    GroupImpl group = null;

    JCrossTableQuery crosstabQuery = null;
    CrosstabDataResult crossresult = null;

    IRelationData rd = null;
    RecordModelInfo mi = null;
    Group goGroup = null;
    JRawDataQuery rawQuery = null;
    boolean isPrefetch = true;
    String[] querymappingNames = null;
    try
    {

      if (goDetailInfo instanceof GroupDetailInfo)
      {
        groupQuery = (GroupQuery) baseQuery;
        canPushDown = groupQuery.getExtender().isCanPushDownAgg();
        GroupDetailInfo gDetailInfo = (GroupDetailInfo) goDetailInfo;
        goGroup = dataEngine.getResult(queryId);
        group = (GroupImpl) goGroup.peek(gDetailInfo.getGroupPath(), gDetailInfo.isIncludeRoot());
        rawQuery = groupQuery.getRootQuery();
      }
      else if (goDetailInfo instanceof CrosstabDetailInfo)
      {
        crosstabQuery = (JCrossTableQuery) baseQuery;
        canPushDown = crosstabQuery.getExtender().isCanPushDownAgg();
        crossresult = dataEngine.getResult(crosstabQuery);
        rawQuery = crosstabQuery.getRootQuery();
      }

      if (rawQuery != null)
      {
        if (rawQuery.getCatalog().getQueriableByResourceName(rawQuery.getDataSourceName(), rawQuery.getQueryName()) == null)
        {
          throw new DSException(4164, new Object[]{rawQuery.getDataSourceName(), rawQuery.getQueryName()});
        }
        String bvNameOld = rawQuery.getBvName();
        UnifiedBusinessView businessViewOld = null;
        if (bvNameOld != null)
          businessViewOld = rawQuery.getCatalog().getBV(rawQuery.getDataSourceName(), bvNameOld);
        ArrayList fieldList = new ArrayList();
        if (businessViewOld == null)
          throw new DSException(4165, new Object[]{rawQuery.getQueryName()});
        else
        {
          isPrefetch = businessViewOld.isPrefetch();
          if (canPushDown || !isPrefetch)
          {
            fieldList = collectBVFields(rawQuery, rawQuery.getCatalog(), rawQuery.getDataSourceName(), rawQuery.getQueryName(), rawQuery.getBvName());
            querymappingNames = (String[]) fieldList.toArray(new String[0]);
          }
        }
      }

      if (!canPushDown && isPrefetch)
      {
        int[] allRecords = null;
        if (group != null)
        {
          allRecords = group.allOriRecords();
          detailQueryId = groupQuery.getRootQuery().getQueryId();
          ref = group.getDbBuffer().createRecord();
        }
        else if (crossresult != null)
        {
          detailQueryId = crosstabQuery.getRootQuery().getQueryId();
          allRecords = crossresult.getDetailRecordsIndex(((CrosstabDetailInfo) goDetailInfo).getAggId());
          ref = crossresult.getBufferCursor().createRecord();
        }
        mi = dataEngine.getRecordModelInfo(detailQueryId);
        DbBufferDataImpl odb = new DbBufferDataImpl(mi, 0, 0, new DbBufferConfigImpl(getResourceStore()));
        JDbBufferCursor oc = odb.createCursor();
        JRecord mr = oc.createRecord();
        if (group != null)
        {
          DbBufferRecordRef ref2 = (DbBufferRecordRef) ref;
          for (int index : allRecords)
          {
            ref2.refreshAll(mr, index);
            odb.addRecord(mr);
          }
        }
        else if (crossresult != null)
        {
          DbBufferRecordRefAdapt ref2 = (DbBufferRecordRefAdapt) ref;
          for (int index : allRecords)
          {
            ref2.refreshAll(mr, index);
            odb.addRecord(mr);
          }
        }

        odb.finish();

        rd = odb.getRd();
      }
      else
      {
        DbValue[] cond = new DbValue[]{};
        if (group != null)
        {
          // condition from the group values up to the root
          Group gp = group;
          ArrayList alValues = new ArrayList();
          while (gp != null)
          {
            if (gp.getGroupValue() != null)
              alValues.add(gp.getGroupValue());
            gp = gp.getParent();
          }
          cond = (DbValue[]) alValues.toArray(new DbValue[alValues.size()]);
          detailQueryId = createDetailQuery(rawQuery, groupQuery.getBaseQuery(), cond, querymappingNames);

        }
        else if (crossresult != null)
        {
          detailQueryId = createDetailQuery(rawQuery, crosstabQuery.getBaseQuery(),
              crossresult.getPushDownAggDetailInfo(((CrosstabDetailInfo) goDetailInfo).getAggId()),
              querymappingNames);
        }

        rd = dataEngine.getRelation(detailQueryId);
        mi = dataEngine.getRecordModelInfo(detailQueryId);
      }

      // filter attributes

      rawQuery = (JRawDataQuery) dataEngine.getQuery(detailQueryId);

      JetUUniverse universe = rawQuery.getCatalog();
      String dataSourceName = rawQuery.getDataSourceName();
      String queryName = rawQuery.getQueryName();
      List list = new ArrayList();

      JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
      String[] allMappingNames = null;
      DbColDesc[] colDescs = mi.getColDescs();
      try
      {

        for (DbColDesc colDesc : colDescs)
        {
          String attName = colDesc.getColName();

          if (attName != null && queriable.getFieldByResourceName(attName.toUpperCase()) != null)
            list.add(attName);

        }
        allMappingNames = (String[]) list.toArray(new String[list.size()]);
      }
      catch (final Exception ex)
      {
        throw new DSException(4185, ex);
      }

      return new DetailBVDataInfo(rd, allMappingNames);
    }
    finally
    {
      if (goGroup != null)
      {
        if ((groupQuery.isRealtimeQuery() || groupQuery.isIncrementalQuery()))
        {
          dataEngine.releaseResult(groupQuery.getGroupQueryId());
          if (JRLog.isTrace(6))
            JRLog.trace(6, "DataService getDetailDataResult release result of realtime or incremental by group query id: " + groupQuery.getGroupQueryId());
        }
      }
    }
  }

  private ResultSet getParameterResultFromCRD(ParameterInfo Iv, ParamDesc cv,
      DbValue[] condition, ArrayList alMappingNames, QueryInformation qi)
      throws DSException,
      IOException, ConditionException
  {
    ResultSet rs = null;
    if (crdManager != null) // use crd
    {
      CRDResult crdResult = crdManager.getCRDResult(qi);
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService(parameter get CRD): get CRD result by queryinformation :" + qi + " CRD result: " + crdResult
            + " parameter name:" + cv.getName());
      if (crdResult == null || cv.isDynamicParam()) // use the query CRD
      {
        JRawDataQuery rawQuery = Iv.getRawQuery();
        String dsName = qi.getDataSource();
        String queryName = rawQuery.getQueryName();
        Map parameterValueLists = this.getParameterDisplayValues(rawQuery.getCatalog(), dsName, queryName, rawQuery.getParameterValues());
        qi = new QueryInformation(qi.getCatalogKey(), queryName, 1, false, dsName, parameterValueLists, locale);
        crdResult = crdManager.getCRDResult(qi);

        if (crdResult != null)
        {
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService(parameter get and use query CRD): parameter name:" + Iv.getParaName() + " use query CRD:"
                + crdResult + " queryname:" + queryName + " queryinformation:" + qi);

          try
          {
            CRDDataFactoryImpl crdDataFactory = new CRDDataFactoryImpl(
                crdManager, qi, rawQuery.getQueryId(), null);
            rawQuery.getExtender().setCrdDataFactory(crdDataFactory);
            dataEngine.prepareQuery(new JQuery[]{rawQuery});
            rs = dataEngine.getResultSet(rawQuery.getQueryId());
          }
          catch (Exception e)
          {
            throw new DSException(4176, e);
          }
        }
      }
      else if (crdResult.getType() == 2) // parameter crd
      {
        JParameterCRD crd = crdResult.getPrameterCRD();
        crdResult.releaseDataResult();
        rs = crd.getResult(condition);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService(parameter use CRD): parameter name:" + Iv.getParaName() + " parameter CRD: " + crdResult + " queryinformation:" + qi);
      }
    }
    return rs;
  }

  private ResultSet getParameterResultFromAutoCache(ParamDesc cv, JetUDatabase dataBase, ParameterInfo Iv, DbValue[] condition) throws DSException
  {
    ResultSet rs = null;
    JRawDataQuery rawQuery = Iv.getRawQuery();

    if (!cv.isCascading()) // single bind parameter
    {
      JAutoCacheKey autoCacheKey = AutoCacheKeyFactory.getAutoCacheKey(rawQuery);
      if (autoCacheKey != null && crdManager != null)
      {
        CRDResult crd = crdManager.getAutoCacheResult(autoCacheKey);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  parameter get auto cache data result from CRD manager by autocache key:" + autoCacheKey + " CRDesult:" + crd
              + " parameter name:" + Iv.getParaName() + " raw query id:" + rawQuery.getQueryId());
        DataResultImpl result = null;
        try
        {
          if (crd != null)
          {
            DataResult dataResult = crd.generateDataResult(false);
            result = (DataResultImpl) dataResult;
            rs = (ResultSetAdapterRelationData) result.getResultSet();
            crd.releaseDataResult();
          }
          else
          {
            dataEngine.prepareQuery(new JQuery[]{rawQuery});
            IRelationData rd = dataEngine.getRelation(rawQuery.getQueryId());
            result = new DataResultImpl(rd, 1, null);
            rs = result.getResultSet();

            crdManager.registerDataResult(autoCacheKey, result);
            if (JRLog.isTrace(5))
              JRLog.trace(5, "DataService: parameter regist autocache data :" + result + " autocache key:" + autoCacheKey + " parameter name:" + Iv.getParaName() + " raw query id:" + rawQuery.getQueryId());
          }

          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService:  parameter use autocache data, parameter name:" + Iv.getParaName());
        }
        catch (Exception ex)
        {
          throw new DSException(4176, ex);
        }
      }
    }
    else // cascading parameter
    {
      JRawDataQuery autoQuery = ((ARawDataQuery) rawQuery).duplicate();
      DbValue[] conditionValues = condition;
      ArrayList alMappingNames = new ArrayList();
      ArrayList alMultiLevelInfomation = new ArrayList();
      Vector vecUpperLevel = cv.getReferedBy();
      String referColumn = null;
      Vector columns = null;
      String[] columnNames = new String[2];
      columns = cv.getColumns();
      if (columns != null && columns.size() >= 1)
      {
        ParamDesc cv1 = (ParamDesc) columns.elementAt(0);
        referColumn = cv1.getName();
      }
      columnNames[0] = cv.getColumn();
      columnNames[1] = referColumn;
      alMultiLevelInfomation.add(columnNames);
      while (vecUpperLevel != null && vecUpperLevel.size() > 0)
      {
        cv = (ParamDesc) vecUpperLevel.elementAt(0);
        columnNames = new String[2];
        columns = cv.getColumns();
        if (columns != null && columns.size() >= 1)
        {
          ParamDesc cv1 = (ParamDesc) columns.elementAt(0);
          referColumn = cv1.getName();
        }
        columnNames[0] = cv.getColumn();
        columnNames[1] = referColumn;
        alMultiLevelInfomation.add(columnNames);
        vecUpperLevel = cv.getReferedBy();
      }
      autoQuery.setMappingNames((String[]) alMappingNames.toArray(new String[]{}));

      if (autoQuery instanceof DataSourceQuery)
      {
        String autoQueryName = cv.getDefinition().getBindColumn().getQueryName();
        ((DataSourceQuery) autoQuery).setBVQueryName(autoQueryName, 2);
      }
      JAutoCacheKey autoCacheKey = AutoCacheKeyFactory.getAutoCacheKey(autoQuery);
      if (autoCacheKey != null && crdManager != null)
      {
        CRDResult crd = crdManager.getAutoCacheResult(autoCacheKey);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  parameter get auto cache data result from CRD manager by autocache key:" + autoCacheKey + " CRDesult:" + crd
              + "parameter name:" + Iv.getParaName() + " raw query id:" + rawQuery.getQueryId());
        JParameterCRD crdResult = null;
        try
        {
          if (crd != null)
          {
            if (crd.getType() == 2)
              crdResult = crd.getPrameterCRD();
            crd.releaseDataResult();
          }
          else
          {
            queryKeyManager.getQueryId((AQuery) autoQuery);
            ((AQuery) autoQuery).setManager(dataEngine.getQueryManager());

            dataEngine.prepareQuery(new JQuery[]{autoQuery});
            IRelationData rd = dataEngine.getRelation(autoQuery.getQueryId());
            DataResultImpl result = new DataResultImpl(rd,
                2, alMultiLevelInfomation);
            crdResult = result.getParameterCRD();

            crdManager.registerDataResult(autoCacheKey, result);
            ((AQuery) autoQuery).close();

            if (JRLog.isTrace(5))
              JRLog.trace(5, "DataService: parameter regist autocache data :" + result + " autocache key:" + autoCacheKey + " parameter name:" + Iv.getParaName() + " raw query id:" + rawQuery.getQueryId() + " autoQuery id:" + autoQuery.getQueryId());
          }
          rs = crdResult.getResult(conditionValues);

          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService:  parameter use autocache data, parameter name:" + Iv.getParaName());
        }
        catch (Exception ex)
        {
          throw new DSException(4176, ex);
        }

      }
    }
    return rs;
  }


  @Override
  public ResultSet getDataResult(ParameterInfo Iv)
      throws ConditionException, DSException, IOException, JRStopEngineException
  {
    ResultSet rs = null;
    JDSQuery rawQuery = (JDSQuery) Iv.getRawQuery();

    ParameterValueList pvl = null;
    Hashtable dynamicConnections = null;
    QueryInformation qi = null;
    ParamDesc cv = Iv.getParamDesc();

    String paraName = null;
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService(parameter): query id:" + rawQuery.getQueryId() + " query:" + rawQuery + " parameter name:" + Iv.getParaName());
    CatalogKey catalogID = rawQuery.getCatalogID();
    String dataSourceName = rawQuery.getDataSourceName();
    JetUUniverse catalog = catalogContainer.getCatalog(catalogID);
    JetUDatabase dataBase = catalog.getDatabase(dataSourceName);
    rawQuery.setCatalog(catalog);

    if (dataBase == null)
    {
      throw new DSException(4173, new Object[]{dataSourceName});
    }

    rawQuery.getExtender().setDataService(this);

    if (crdManager == null)// no crd
    {
      dataEngine.prepareQuery(new JQuery[]{rawQuery});
      rs = dataEngine.getResultSet(rawQuery.getQueryId());
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService: parameter no crdm:" + Iv.getParaName() + " does not use CRD!");
      return rs;
    }

    boolean needCRD = true;
    if (rawQuery.isConstantFormulaQuery() || rawQuery.hasInputStreamFactory() || rawQuery.getResultSet() != null)
    {
      needCRD = false;
    }

    String queryName;
    if (rawQuery instanceof JDataSourceQuery)// other type of query don't have these element.
    {
      JDataSourceQuery dasQuery = (JDataSourceQuery) rawQuery;
      pvl = dasQuery.getParameterValues();
      queryName = dasQuery.getQueryName();

      if (needCRD) //policy
      {
        if (dasQuery.getPolicy() != null)
        {
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService(parameter): datasource query id: " + rawQuery.getQueryId() + " has policy string(RLS) and does not use CRD!");
          needCRD = false;
        }
      }

      if (needCRD)
      {
        paraName = Iv.getParaName();
        if (cv.isCascading())
          paraName = cv.getChainID();
        qi = new QueryInformation(catalogID, paraName, 2, false, dataSourceName, null, locale);
        dynamicConnections = dasQuery.getDynamicConnections();
        Enumeration keys = dynamicConnections.keys();
        String user = null;
        String pwWord = null;
        String url = null;
        Properties properties = null;
        while (keys.hasMoreElements())
        {
          String key = (String) keys.nextElement();
          DataDescription data = (DataDescription) dynamicConnections.get(key);

          if ((data.getType() & 0x1000) == 0x1000 && data.getConnection() != null)
          {
            if (JRLog.isTrace(5))
              JRLog.trace(5, "DataService(parameter): dynamic query id: " + rawQuery.getQueryId() + " has connection and does not use CRD!");
            needCRD = false;
            break;
          }
          else
          {
            int type = data.getType();
            user = pwWord = url = null;
            properties = null;
            if ((type & 0x8000) == 0x8000)
              user = data.getUsername();
            if ((type & 0x10000) == 0x10000)
              pwWord = data.getPassword();
            if ((type & 0x4000) == 0x4000)
              url = data.getURL();
            if ((type & 0x200000) == 0x200000)
              properties = data.getJNDI();

            if ((user != null && user.trim().length() > 0)
                || (pwWord != null && pwWord.trim().length() > 0)
                || (url != null && url.trim().length() > 0)
                || properties != null)
              mergeDynamicConnection(catalog,
                  dataSourceName,
                  user,
                  pwWord,
                  url,
                  qi,
                  properties,
                  key);
          }
        }
      }
    }

    Vector vecUpperLevel = cv.getUpperLevels();
    ArrayList parameterNames = new ArrayList();
    while (vecUpperLevel != null && vecUpperLevel.size() > 0)
    {
      parameterNames.add(((ParamDesc) vecUpperLevel.elementAt(0)).getName());
      cv = (ParamDesc) (vecUpperLevel.elementAt(0));
      if (cv == null)
        throw new DSException(4178, new Object[]{vecUpperLevel});
      vecUpperLevel = cv.getUpperLevels();
    }
    DbValue[] conditionValues = null;
    if (parameterNames.size() > 0
        && !Iv.getParaName().equalsIgnoreCase((String) parameterNames.get(parameterNames.size() - 1)))
    {
      if (pvl == null)
        throw new DSException(4179);
      conditionValues = new DbValue[parameterNames.size()];
      for (int i = parameterNames.size() - 1, j = 0; i >= 0; i--)
        conditionValues[j++] = pvl.getValue((String) parameterNames.get(i));
    }

    if (needCRD)
    {
      rs = this.getParameterResultFromCRD(Iv, cv, conditionValues, parameterNames, qi);
    }

    if (isEnableAutoCache() && rs == null)
    {
      rs = this.getParameterResultFromAutoCache(cv, dataBase, Iv, conditionValues);
    }
    if (rs == null)// get everything
    {
      dataEngine.prepareQuery(new JQuery[]{rawQuery});
      rs = dataEngine.getResultSet(rawQuery.getQueryId());
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService: parameter :" + Iv.getParaName() + " does not use CRD!");
    }
    return rs;
  }

  private CubeQuery createCubeQuery(String bvName, JetUDatabase database,
                        int id, long memoryQuota, boolean bSwapDisk) throws DSException
  {
    CubeQuery cQuery = this.createFullCubeQuery(bvName, database, id);
    cQuery.setMemoryQuota(memoryQuota);
    cQuery.setSwapDisk(bSwapDisk);
    return cQuery;
  }

  private CubeQuery createSelectedCubeQuery(String bvName, JetUDatabase database, int baseId, String[] allowedDimensions, String[] allowedMeasures)
      throws DSException
  {
    CubeQuery cubeQuery = new CubeQuery();
    queryKeyManager.getQueryId((AQuery) cubeQuery);
    cubeQuery.setManager(this.dataEngine.getQueryManager());

    cubeQuery.setBaseID(baseId);
    UnifiedBusinessView bv = database.getBusinessView(bvName);
    GroupInfo[] groups = bv.getAllGroups();
    ArrayList dimensions = new ArrayList();
    if (JRLog.isTrace(7))
      JRLog.trace(7, "create cube query id(1): " + cubeQuery.getQueryId() + " bvName: " + bvName + " start!");
    int newIndex = -1;

    for (int i = 0; i < groups.length; i++)
    {
      GroupInfo group = groups[i];
      String displayName = group.getQualifyDisplayName();
      for (int ii = 0; ii < allowedDimensions.length; ii++)
      {
        if (displayName.equalsIgnoreCase(allowedDimensions[ii]))
        {
          newIndex++;
          Dimension aDimension = new Dimension(displayName.toUpperCase(),
              new NormalKey(group.getRefMappingName().toUpperCase()));
          dimensions.add(aDimension);
          if (JRLog.isTrace(7))
            JRLog.trace(7, "create cube query id: " + cubeQuery.getQueryId() + " dimension index:" + newIndex + " dimension name:" + displayName + " reference mapping name: " + group.getRefMappingName());
        }
      }
    }
    Dimension[] dimensionsTotal = (Dimension[]) dimensions.toArray(new Dimension[dimensions.size()]);
    cubeQuery.setDimensions(dimensionsTotal);

    MeasureInfo[] measures = bv.getAllMeasures();
    ArrayList measureElements = new ArrayList();
    for (int i = 0; i < measures.length; i++)
    {
      MeasureInfo aMeasure = measures[i];
      String strFn = aMeasure.getAggFunction();

      String displayName = aMeasure.getQualifyDisplayName();
      for (int ii = 0; ii < allowedMeasures.length; ii++)
      {
        if (displayName.equalsIgnoreCase(allowedMeasures[ii]) && !strFn.equalsIgnoreCase("DistinctCount"))
        {
          MeasureMember aMeasureMember = new MeasureMember(
              displayName.toUpperCase(),
              aMeasure.getRefMappingName().toUpperCase(),
              Aggregation.getFunctionCodes(strFn));
          measureElements.add(aMeasureMember);
          if (JRLog.isTrace(7))
            JRLog.trace(7, "create cube query id: " + cubeQuery.getQueryId() + " measure name:" + displayName + " reference mapping name: " + aMeasure.getRefMappingName() + " function: " + strFn);
        }
      }
    }
    MeasureMember[] totoalMeasureMembers = (MeasureMember[]) measureElements.toArray(new MeasureMember[measureElements.size()]);
    cubeQuery.setMeasureMembers(totoalMeasureMembers);
    if (JRLog.isTrace(7))
      JRLog.trace(7, "create cube query id(1): " + cubeQuery.getQueryId() + " end!");
    return cubeQuery;
  }

  private CubeQuery createFullCubeQuery(String bvName, JetUDatabase database, int baseId)
      throws DSException
  {
    CubeQuery cubeQuery = new CubeQuery();
    queryKeyManager.getQueryId((AQuery) cubeQuery);
    cubeQuery.setManager(this.dataEngine.getQueryManager());

    cubeQuery.setBaseID(baseId);
    UnifiedBusinessView bv = database.getBusinessView(bvName);
    GroupInfo[] groups = bv.getAllGroups();
    Dimension[] dimensionsTotal = new Dimension[groups.length];
    if (JRLog.isTrace(7))
      JRLog.trace(7, "create cube query id(2): " + cubeQuery.getQueryId() + " bvName: " + bvName + " start!");

    for (int i = 0; i < dimensionsTotal.length; i++)
    {
      GroupInfo group = groups[i];
      Dimension aDimension = new Dimension(
          group.getQualifyDisplayName().toUpperCase(),
          new NormalKey(group.getRefMappingName().toUpperCase()));
      dimensionsTotal[i] = aDimension;
      if (JRLog.isTrace(7))
        JRLog.trace(7, "create cube query id: " + cubeQuery.getQueryId() + " dimension index:" + i + " dimension name:" + group.getQualifyDisplayName() + " reference mapping name: " + group.getRefMappingName());
    }
    cubeQuery.setDimensions(dimensionsTotal);

    MeasureInfo[] measures = bv.getAllMeasures();
    ArrayList measureElements = new ArrayList();
    for (int i = 0; i < measures.length; i++)
    {
      MeasureInfo aMeasure = measures[i];
      String strFn = aMeasure.getAggFunction();
      if (!strFn.equalsIgnoreCase("DistinctCount"))
      {
        MeasureMember aMeasureMember = new MeasureMember(
            aMeasure.getQualifyDisplayName().toUpperCase(),
            aMeasure.getRefMappingName().toUpperCase(),
            Aggregation.getFunctionCodes(strFn));
        measureElements.add(aMeasureMember);
        if (JRLog.isTrace(7))
          JRLog.trace(7, "create cube query id: " + cubeQuery.getQueryId() + " measure index:" + i + " measure name:" + aMeasure.getQualifyDisplayName() + " reference mapping name: " + aMeasure.getRefMappingName() + " function: " + strFn);
      }
    }
    MeasureMember[] totoalMeasureMembers = (MeasureMember[]) measureElements.toArray(new MeasureMember[measureElements.size()]);
    cubeQuery.setMeasureMembers(totoalMeasureMembers);
    if (JRLog.isTrace(7))
      JRLog.trace(7, "create cube query id(2): " + cubeQuery.getQueryId() + " end!");
    return cubeQuery;
  }

  @Override
  public void cancelCRDTask(QueryInformation[] QI) throws DSException
  {
    int qid = -1;
    Integer iside = null;
    if (JRLog.isTrace(5))
      for (int i = QI.length - 1; i >= 0; i--)
        JRLog.trace(5, "Cancel CRD task for queryinformation ID[" + i + "]: " + QI[i].getId());
    for (int i = QI.length - 1; i >= 0; i--)
    {
      qid = QI[i].getId();
      Object odid = crdQueryIds.get(qid);
      if (odid != null)
      {
        iside = (Integer) odid;
        JQuery rawQuery = dataEngine.getQuery(iside.intValue());
        JQuery baseQuery = rawQuery.getBaseQuery();
        crdQueryIds.remove(Integer.valueOf(qid));
        rawQuery.destroy();
        if (JRLog.isTrace(5))
        {
          JRLog.trace(5, "Close CRD query:" + rawQuery + " for query information Id: " + qid);
        }
        while (baseQuery != null)
        {
          rawQuery = baseQuery;
          baseQuery = baseQuery.getBaseQuery();
          rawQuery.destroy();
          if (JRLog.isTrace(5))
          {
            JRLog.trace(5, "Close CRD query:" + rawQuery);
          }
        }
      }
    }
  }

  @Override
  public void cancel(int queryId) throws DSException
  {
    dataEngine.cancel(queryId);
  }

  @Override
  public DataResult[] getDataResult(QueryInformation[] qi, long memoryQuota, boolean bSwapDisk)
      throws DSException, JRStopEngineException, IOException,
      InvalidParameterException
  {
    JRawDataQuery rawQuery = null;
    QueryInformation QI = qi[0];
    CubeQuery cQuery = null;
    DataResult[] results = new DataResult[qi.length];
    try
    {
      rawQuery = createCRDQuery(QI);
      if (QI.getType() == QueryInformation.QUERY_TYPE_PARAMETER)
      {
        rawQuery.getOption().setCutData(false);
      }

      if (qi.length == 1 && QI.getType() == QueryInformation.QUERY_TYPE_QUEYR
          && QI.isBV())
        rawQuery.getOption().setFastPass(true);

      dataEngine.prepareQuery(new JQuery[]{rawQuery});

      if (qi.length == 2)
      {
        crdQueryIds.put(Integer.valueOf(QI.getId()), Integer
            .valueOf(rawQuery.getQueryId()));
        if (JRLog.isTrace(5))
          JRLog.trace(5, "BV data with detail CRD, put queryinformation ID[0]: " + QI.getId() + " detail CRD query id:" + rawQuery.getQueryId());
        IRelationData rd = dataEngine.getRelation(rawQuery.getQueryId());
        results[0] = new DataResultImpl(rd, 1, null);

        IterativeQuery iterativeQuery = new IterativeQuery();
        iterativeQuery.setBaseId(rawQuery.getQueryId());
        queryKeyManager.getQueryId(iterativeQuery);
        iterativeQuery.setManager(this.dataEngine.getQueryManager());

        RawDataQueryOption option = new RawDataQueryOption();
        iterativeQuery.setOption(option);
        copyQuerySource(rawQuery, iterativeQuery);


        JavaFormula jf = rawQuery.getJavaFormula();
        if (jf != null)
        {
          jf = (JavaFormula) jf.clone();
          iterativeQuery.setJavaFormula(jf);
        }

        JetUDatabase dataBase = (catalogContainer
            .getCatalog(QI.getCatalogKey()))
            .getDatabase(QI.getDataSource());
        String[] cubeMapping = getBVMappingNames(QI.getBVName(), dataBase);
        iterativeQuery.setMappingNames(cubeMapping);
        SpecialFields sf = rawQuery.getSpecialFields();
        iterativeQuery.setSpecialFields(sf);
        String[] detailMapping = rawQuery.getMappingNames();
        iterativeQuery.setInputMappingNames(detailMapping);
        ParameterValueList iterateList = rawQuery.getParameterValues();
        if (iterateList.size() > 0)
          iterativeQuery.setParameterValues(iterateList);

        dataEngine.prepareQuery(new JQuery[]{iterativeQuery});

        cQuery = this.createCubeQuery(QI.getBVName(), dataBase, iterativeQuery
            .getQueryId(), memoryQuota, bSwapDisk);
        dataEngine.prepareQuery(new JQuery[]{cQuery});

        crdQueryIds.put(Integer.valueOf(qi[1].getId()), Integer.valueOf(cQuery
            .getCubeQueryId()));
        if (JRLog.isTrace(5))
          JRLog.trace(5, "BV data with detail CRD, put queryinformation ID[0]: " + qi[0].getId() + " and ID[1]: " + qi[1].getId() + " cube query id: " + cQuery.getCubeQueryId());
        results[1] = new CubeDataResult(dataEngine.getCube(cQuery));
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService create detail and BV CRD by query informations: " + qi[0] + " detail CRD query id: " + rawQuery.getQueryId() + " Iterative query id: " + iterativeQuery.getQueryId() + " cube query id: " + cQuery.getQueryId());
        cQuery.close();
        iterativeQuery.close();
        iterativeQuery = null;
      }

      else
      {
        switch (QI.getType())
        {
          case 1:
            if (!QI.isBV()) // query CRD
            {
              crdQueryIds.put(Integer.valueOf(QI.getId()), Integer
                  .valueOf(rawQuery.getQueryId()));
              if (JRLog.isTrace(5))
                JRLog.trace(5, "query CRD and not BV, put queryinformation ID[0]: " + QI.getId() + " detail CRD query id:" + rawQuery.getQueryId());
              IRelationData rd = dataEngine.getRelation(rawQuery.getQueryId());
              results[0] = new DataResultImpl(rd, 1, null);
            }
            else // BV CRD
            {
              JetUDatabase dataBase = (catalogContainer.getCatalog(QI.getCatalogKey()))
                  .getDatabase(QI.getDataSource());
              cQuery = this.createCubeQuery(QI.getBVName(), dataBase, rawQuery
                  .getQueryId(), memoryQuota, bSwapDisk);
              dataEngine.prepareQuery(new JQuery[]{cQuery});

              crdQueryIds.put(Integer.valueOf(QI.getId()), Integer.valueOf(cQuery
                  .getCubeQueryId()));
              if (JRLog.isTrace(5))
                JRLog.trace(5, "query CRD and BV, put queryinformation ID[0]: " + QI.getId() + " cube query id:" + cQuery.getCubeQueryId());
              results[0] = new CubeDataResult(dataEngine.getCube(cQuery));

              if (JRLog.isTrace(5))
                JRLog.trace(5, "DataService create BV CRD by cube query id:" + cQuery.getQueryId() + " base id: " + rawQuery.getQueryId());
              cQuery.close();

            }
            break;
          case 2:
          {
            crdQueryIds.put(Integer.valueOf(QI.getId()), Integer.valueOf(rawQuery.getQueryId()));
            if (JRLog.isTrace(5))
              JRLog.trace(5, "parameter CRD, put queryinformation ID[0]: " + QI.getId() + " parameter CRD query id:" + rawQuery.getQueryId());
            IRelationData rd = dataEngine.getRelation(rawQuery.getQueryId());
            JetUDatabase dataBase = (catalogContainer.getCatalog(QI.getCatalogKey()))
                .getDatabase(QI.getDataSource());
            String parameterName = QI.getName();
            JetUParameter cn = dataBase.getParameterByResourceName(parameterName);
            ArrayList parameterInfo = new ArrayList();
            if (cn != null && !cn.isCascading.get())// single bind parameter
            {
              String[] tmpName = rawQuery.getMappingNames();
              String[] refNames = new String[2];
              if (tmpName.length == 1)
              {
                refNames[0] = tmpName[0];
                refNames[1] = null;
              }
              else
                refNames = tmpName;

              parameterInfo.add(refNames);
              results[0] = new DataResultImpl(rd, 2, parameterInfo);
            }
            else // cascading parameter
            {
              Vector v2 = dataBase.getParameters();
              for (int i = 0; i < v2.size(); i++)
              {
                cn = (JetUParameter) v2.get(i);
                if (cn.chainID.get().equals(parameterName))
                  break;
              }

              parameterName = cn.previousLevel.get();
              while (parameterName != null && parameterName.trim().length() > 0)
              {
                cn = dataBase.getParameterByResourceName(parameterName);
                parameterName = cn.previousLevel.get();
              }
              parameterInfo = this.getCascadingColumns(dataBase, cn);
              results[0] = new DataResultImpl(rd, 2, parameterInfo);
            }
            break;
          }
          default:
            break;
        }// end switch

        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService(create CRD): queryinformation: " + QI + " DataResult: " + results + " raw query id:" + rawQuery.getQueryId());
      }
    }
    finally
    {
      if (cQuery != null)
        cQuery.close();
      if (rawQuery != null)
        ((AQuery) rawQuery).close();
    }
    return results;
  }


  private ArrayList getCascadingColumns(JetUDatabase dataBase, JetUParameter cn)
  {
    ArrayList parameterInfo = new ArrayList();
    // the mappingName
    String parameterName = null;
    String referColumn = null;
    Vector columns = null;
    boolean cascade = true;
    parameterName = cn.nextLevel.get();
    String[] columnNames = null;
    columnNames = new String[2];
    columns = cn.columns.get();
    if (columns != null && columns.size() >= 1)
    {
      referColumn = (String) columns.elementAt(0);
    }
    columnNames[0] = cn.column.get();
    columnNames[1] = referColumn;
    parameterInfo.add(columnNames);
    while (cascade)
    {
      if (parameterName != null && parameterName.trim().length() > 0)
      {
        cn = dataBase.getParameterByResourceName(parameterName);
        columnNames = new String[2];
        columns = cn.columns.get();
        if (columns != null && columns.size() >= 1)
        {
          referColumn = (String) columns.elementAt(0);
        }
        columnNames[0] = cn.column.get();
        columnNames[1] = referColumn;
        parameterInfo.add(columnNames);
        parameterName = cn.nextLevel.get();
      }
      else
        break;
    }
    return parameterInfo;
  }

  private String[] getBVMappingNames(String bvNames, JetUDatabase dataBase)
      throws DSException
  {

    Vector v = new Vector();
    UnifiedBusinessView bv = dataBase.getBusinessView(bvNames);
    AggregationInfo[] measures = bv.getAllAggregations();
    GroupInfo[] groups = bv.getAllGroups();
    for (GroupInfo group : groups)
      if (!v.contains(group.getRefMappingName()))
        v.add(group.getRefMappingName());
    for (AggregationInfo measure : measures)
    {
      String funcName = measure.getAggFunction();
      if (funcName.equalsIgnoreCase("DistinctCount")) //distinct
        continue;
      if (!v.contains(measure.getRefMappingName()))
        v.add(measure.getRefMappingName());
    }
    if (v.size() <= 0)
    {
    }
    return (String[]) v.toArray(new String[v.size()]);

  }

  private JRawDataQuery createCRDQuery(QueryInformation qi)
      throws DSException, InvalidParameterException
  {
    return this.generateCRDQuery(qi, null, null, -1);
  }

  private JRawDataQuery generateCRDQuery(QueryInformation query, String userName, String bvNames,
                               int businessType)
      throws DSException, InvalidParameterException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService generateCRDQuery queryinformation :" + query + " userName:" + userName + " bvName: " + bvNames + " businessType:" + businessType);
    CatalogKey zkey = query.getCatalogKey();
    JetUUniverse universe = catalogContainer.getCatalog(zkey);
    String databaseName = query.getDataSource();
    JetUDatabase
        dataBase = universe.getDatabase(databaseName);
    int type = query.getType();
    String queryName = null;
    String mappingNames[] = null;

    if (dataBase == null)
    {
      throw new DSException(4173, new Object[]{databaseName});
    }
    Hashtable dataSources = query.getUsers();
    Hashtable resStores = query.getPwds();
    Hashtable jdbcUrls = null;
    Hashtable jdbcDriversconfig = null;
    String rsDBURL = null;
    String rsDBUserName = null;
    String rsDBPassword = null;
    String dbJdbcDriver = null;
    ArrayList rss = null;

    if (dataSources != null && resStores != null)//security
    {
      int mapLength = dataSources.size() > 0 ? dataSources.size() : 1;
      jdbcDriversconfig = new Hashtable(mapLength);
      jdbcUrls = new Hashtable(mapLength);
      Enumeration keys = dataSources.keys();
      rss = new ArrayList();
      while (keys.hasMoreElements())
      {
        JetUConnection jdbcDriverConnection = null;
        String resStoreName = (String) keys.nextElement();
        jdbcDriverConnection = dataBase.getConnectionByResourceName(resStoreName);
        if (jdbcDriverConnection instanceof JetUJDBCConnection)
        {
          jdbcDriversconfig.put(resStoreName, ((JetUJDBCConnection) jdbcDriverConnection).getJdbcDriver());
          jdbcUrls.put(resStoreName, ((JetUJDBCConnection) jdbcDriverConnection).getURL());
          if (type == 2)
          {
            rsDBUserName = (String) dataSources.get(resStoreName);
            rsDBPassword = (String) resStores.get(resStoreName);

            dbJdbcDriver = ((JetUJDBCConnection) jdbcDriverConnection).getJdbcDriver();
            rsDBURL = ((JetUJDBCConnection) jdbcDriverConnection).getURL();
          }
          rss.add(resStoreName);
        }
      }
    }

    ParameterValueList pvl = new ParameterValueList();
    Map parameterValue = query.getParamValues();
    Map parameterLocals = query.getParameterLocales();
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService(create CRD): queryinformation :" + query);
    switch (type)
    {
      case 1:
        queryName = query.getName();
        if (query.isBV())
        {
          mappingNames = this.getBVMappingNames(query.getBVName(), dataBase);
        }
        else
        {
          JetUQueriable queriableObject = dataBase.getQueriableByResourceName(queryName);
          Vector allField = null;
          if (queriableObject instanceof JetUQuery)
            allField = ((JetUQuery) queriableObject).getDBFields();
          else
            allField = queriableObject.getFields();
          mappingNames = new String[allField.size()];
          for (int i = 0; i < allField.size(); i++)
          {
            mappingNames[i] = ((JetUResourceEntity) allField.elementAt(i)).getResourceName();
            if (JRLog.isTrace(5))
              JRLog.trace(5, "DataService: create query CRD, query name:" + queryName + " field mappingname:" + mappingNames[i]);
          }
        }
        String[] als = null;
        if (businessType == 3)
        {
          als = (String[]) parameterValue.keySet().toArray(new String[]{});
        }
        else
        {
          als = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe,
              databaseName, queryName).getParameterNamesInQuery();
        }

        for (String alValue : als)
        {
          JetUParameter cp = dataBase.getParameterByResourceName(alValue);
          if (cp == null)
            throw new DSException(4178);
          ParamDesc cv = cp.getNoRangeCheckParamDesc();
          if (parameterValue == null)
            throw new DSException(4182);
          String[] sd = (String[]) parameterValue.get(cp.getResourceName());
          Locale l = (Locale) parameterLocals.get(cp.getResourceName());
          if (sd == null)
            throw new DSException(4183, new Object[]{alValue});

          if (sd.length == 1 && sd[0].equalsIgnoreCase("\u0007"))
          {
            cv.setAllSelected(true);
          }
          else
          {
            if (cv.isMultipleValue())
            {
              cv.setValue(sd, l);
            }
            else
            {
              cv.setValue(sd[0], l);
            }
          }

          pvl.addParameterValue(cv);
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService: query name: " + queryName + " has parameter:" + alValue);
        }
        break;
      case 2:
        String parameterName = query.getName();
        JetUParameter cn = dataBase.getParameterByResourceName(parameterName);
        if (cn == null || cn.isCascading.get())// chain parameter
        {
          // query bound to the parameter group
          JetUQueriable queriableObject = dataBase.getBindQueryWithParamName(parameterName);
          if (queriableObject == null)// no catalog query found for the chain parameter
            throw new DSException(4190, new Object[]{parameterName});
          else
          {
            queryName = queriableObject.getResourceName();
            Vector allField = queriableObject.getFields();
            mappingNames = new String[allField.size()];
            for (int i = 0; i < allField.size(); i++)
            {
              mappingNames[i] = ((JetUResourceEntity) allField.elementAt(i)).getResourceName();
              if (JRLog.isTrace(5))
                JRLog.trace(5, "DataService: create cascading parameter CRD , parameter group name:" + parameterName + " referenced query name:" + queryName + " mappingname:" + mappingNames[i]);
            }
          }
        }
        else
        {
          ParamDesc cv = cn.getParamDesc();
          if (cv.getDefinition() != null)
          {
            if (cv.getDefinition().getBindColumn() == null)
            {
              Connection conn = null;
              if (dbJdbcDriver != null && rsDBURL != null)
              {
                try
                {
                  conn = ConnectionsBroker.getConnection(
                      rsDBURL,
                      rsDBUserName,
                      rsDBPassword,
                      dbJdbcDriver);
                }
                catch (Exception e)
                {
                  throw new DSException(4185, e);
                }
              }
              try
              {
                cn.bindQueryToParameter(cv, conn);
                if (dbJdbcDriver != null && rsDBURL != null)
                  ConnectionsBroker.freeConnection(conn);
              }
              catch (Exception e)
              {
                throw new DSException(4185, e);
              }
            }
            queryName = cv.getDefinition().getBindColumn().getQueryName();
            mappingNames = cv.getDefinition().getBindColumn().getAllColumnNames();

            if (JRLog.isTrace(5))
              for (String am : mappingNames)
                JRLog.trace(5, "DataService: create single bind parameter CRD , parameter name:" + parameterName + " referenced query name:" + queryName + " mappingname:" + am);
          }
          else
            throw new DSException(4174, new Object[]{parameterName});
        }
        break;
      default:
        break;
    }

    DataSourceQuery dataSourceQuery = new DataSourceQuery();

    this.queryKeyManager.getQueryId(dataSourceQuery);
    dataSourceQuery.setManager(dataEngine.getQueryManager());
    dataSourceQuery.setDataSourceName(databaseName);

    dataSourceQuery.setBVQueryName(queryName, 2);
    dataSourceQuery.setMappingNames(mappingNames);
    dataSourceQuery.setCatalogID(zkey);
    dataSourceQuery.setCatalog(universe);
    dataSourceQuery.getExtender().setDataService(this);

    if (pvl.size() > 0)
    {
      dataSourceQuery.setParameterValues(pvl);
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService: set parameter value list to raw query for CRD, pvl is :" + pvl);
    }

    SpecialFields sf = new SpecialFields();
    if (userName != null)
      sf.setUserName(new DbChar(userName));
    else
      sf.setUserName(new DbChar(""));
    Long time = Long.valueOf((new java.util.Date()).getTime());
    sf.setModifiedDate(new DbDate(new java.sql.Date(time.longValue())));
    sf.setModifiedTime(new DbTime(new java.sql.Time(time.longValue())));
    dataSourceQuery.setSpecialFields(sf);
    if (bvNames != null)
      dataSourceQuery.setBVQueryName(bvNames, 1);
    RawDataQueryOption option = new RawDataQueryOption();
    option.setSingleThread(this.dataEngine.getOption().isSingleThread());
    dataSourceQuery.setOption(option);

    dataSourceQuery.getDynamicDatabaseMetadataInfos().putAll(query.getDatabaseMetadataInfos());
    Hashtable connections = dataSourceQuery.getDynamicConnections();
    if (rss != null)
    {
      for (String rs : (ArrayList<String>) rss)
        connections.put(
            rs,
            DataDescription.create(
                (String) jdbcDriversconfig.get(rs),
                (String) jdbcUrls.get(rs),
                (String) dataSources.get(rs),
                (String) resStores.get(rs)));
    }
    Hashtable connectionHashtable = query.getConnectionInfos();
    if (connectionHashtable != null)
    {
      Enumeration ee = connectionHashtable.keys();
      while (ee.hasMoreElements())
      {
        String key = (String) ee.nextElement();
        connections.put(key, DataDescription.create((Properties) connectionHashtable.get(key)));
      }
    }

    try
    {
      dataSourceQuery.setJavaFormula(universe.loadJavaFormula(databaseName));
      return dataSourceQuery;
    }
    catch (Exception e)
    {
      throw new DSException(4175, e);
    }
  }

  private boolean isSingleTableQuery(JDSQuery dataSource, JetUUniverse uu)
      throws DSException
  {
    JetUQueriable qb = uu.getQueriableByResourceName(dataSource.getDataSourceName(), dataSource.getQueryName());
    if (qb instanceof JetUQuery)
    {
      JetUQuery pq = (JetUQuery) qb;
      if (pq.getPsqlQuery().getPsqlJoinsVector().size() > 1)
        return false;
    }
    return true;
  }

  private boolean canShareQuery(JDSQuery dataSource, ShareInfo shareInfo) throws DSException
  {
    if (dataSource.isRealtimeQuery() || dataSource.isIncrementalQuery() || dataSource.isConstantFormulaQuery() || dataSource.getResultSet() != null || dataSource.getExternalQueryRunner() != null)
    {
      return false;
    }

    JetUUniverse catalog = this.getCatalog(shareInfo.getCatalogKey());
    if (dataSource.isDemand() && !isSingleTableQuery(dataSource, catalog))
      return false;
    String bvName = dataSource.getBvName();
    UnifiedBusinessView bv = catalog.getBV(dataSource.getDataSourceName(), bvName);
    boolean isPrefectch = bv.isPrefetch();
    IExpression cond = dataSource.getFilters();
    if (!isPrefectch && cond != null)
      return false;
    return true;
  }

  private void sendSharedQuery(ShareInfo shareInfo, JRawDataQuery dataSource) throws DSException, JRStopEngineException
  {
    if (shareInfo.getBV() == null)
    {
      throw new DSException(4163);
    }
    if (JRLog.isTrace(5))
    {
      JRLog.trace(5, "DataService:  send raw query with BV to DataService, RawQueryinfo MappingNames:" + dataSource.getMappingNames() +
          " ParameterValues:" + dataSource.getParameterValues() +
          " SpecialFields:" + dataSource.getSpecialFields() +
          " SecurityContext:" + dataSource.getSecurityContext() +
          " Sorter:" + dataSource.getSorter() + " Filter:" +
          dataSource.getFilters() + " ReportFormulas:" +
          dataSource.getReportFormulas() +
          " JavaFormula:" + dataSource.getJavaFormula() +
          " raw query id:" + dataSource.getQueryId() + " query:" + dataSource +
          " isRealtimeQuery: " + dataSource.isRealtimeQuery());
      JRLog.trace(5, "DataService:  send shareinfo to data service " + ", BV: " + shareInfo.getBV() +
          " report:" + shareInfo.getReport() +
          " session:" + shareInfo.getSession() +
          " user:" + shareInfo.getUser() + " query id:" + dataSource.getQueryId() + " query:" + dataSource);
    }
    JetUUniverse catalog = this.getCatalog(shareInfo.getCatalogKey());
    UnifiedBusinessView bv = catalog.getBV(dataSource.getDataSourceName(), dataSource.getBvName());
    boolean isPrefectch = bv.isPrefetch();
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService loginfo, DatasourceName: " + dataSource.getDataSourceName() + " query name: " + dataSource.getQueryName() + " isPrefetch: " + isPrefectch);
    IExpression cond = ((JDSQuery) dataSource).getFilters();
    Hashtable reffomulas = ((JDSQuery) dataSource).getReportFormulas();
    JRawDataQuery rawdata = (JRawDataQuery) ((ARawDataQuery) dataSource).duplicate();
    queryKeyManager.getQueryId((AQuery) rawdata);

    rawdata.setFilters(null);
    rawdata.setReportFormulas(null);
    if (!isPrefectch)
    {
      if (reffomulas != null)
      {
        String[] mappingNames = rawdata.getMappingNames();
        Vector tNames = new Vector();
        for (String mappingName : mappingNames) {
          if (!reffomulas.containsKey(mappingName))
            tNames.add(mappingName);
        }
        rawdata.setMappingNames((String[]) tNames.toArray(new String[]{}));
      }
    }
    this.applyBVMappingNames(rawdata, shareInfo.getBV(), isPrefectch);
    if (crdManager != null && !this.setCRDDataFactory((JDSQuery) rawdata))//BV/query CRD
      this.setAutoCRDDataFactory((JDSQuery) rawdata);
    ParameterValueList ppv = filterParameterValues(rawdata.getCatalog(), rawdata.getDataSourceName(), rawdata.getQueryName(), rawdata.getParameterValues());
    rawdata.setParameterValues(ppv);

    if (queryKeyManager.getRawDataQueryId(shareInfo,
        (AQuery) rawdata))// true for new rawdataquery id
    {
      ((AQuery) rawdata).setManager(dataEngine.getQueryManager());
      dataEngine.prepareQuery(new JQuery[]{rawdata});
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService: send raw query with shareinfo :" + dataSource.getQueryId() + " base query id:" + rawdata.getQueryId() + " to DataEngine!");
    }

    RawDataQueryOption rdqo = dataSource.getOption();
    IterativeQuery blendQuery = new IterativeQuery();
    blendQuery.setBaseId(rawdata.getQueryId());
    blendQuery.setFilters(cond);

    blendQuery.setReportFormulas(reffomulas);
    blendQuery.setQueryId(dataSource.getQueryId());
    blendQuery.setManager(this.dataEngine.getQueryManager());

    RawDataQueryOption iterativeQueryJrawData = new RawDataQueryOption();
    iterativeQueryJrawData.setMaxRecords(rdqo.getMaxRecords());
    iterativeQueryJrawData.setNoRecord(rdqo.isNoRecord());
    iterativeQueryJrawData.setSingleThread(this.dataEngine.getOption().isSingleThread());
    blendQuery.setOption(iterativeQueryJrawData);
    copyQuerySource(dataSource, blendQuery);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "RawQueryOptionInfo MaxRecords:" + rdqo.getMaxRecords() + " NoRecord:" + rdqo.isNoRecord() + " SingleThread:" + iterativeQueryJrawData.isSingleThread() + " query id:" + blendQuery.getQueryId() + " base query id:" + blendQuery.getBaseId() + " ; " + rawdata.getQueryId());
    JavaFormula jf = dataSource.getJavaFormula();
    if (jf != null)
    {
      jf = (JavaFormula) jf.clone();
      blendQuery.setJavaFormula(jf);
    }
    blendQuery.setMappingNames(dataSource.getMappingNames());
    SpecialFields sf = dataSource.getSpecialFields();
    blendQuery.setSpecialFields(sf);
    ParameterValueList pv0 = dataSource.getParameterValues();
    blendQuery.setParameterValues(pv0);
    blendQuery.setSorter(dataSource.getSorter());
    blendQuery.setStringFormatCondition(((ARawDataQuery) dataSource)
        .getStringFormatCondition());
    rawdata = (JRawDataQuery) dataEngine.getQuery(rawdata.getQueryId());
    blendQuery.setInputMappingNames(rawdata.getMappingNames());

    dataEngine.prepareQuery(new JQuery[]{blendQuery});
  }

  private ArrayList collectBVFields(JRawDataQuery dataSource,
                                         JetUUniverse uu, String dataSourceName, String queryName, String bvName)
      throws DSException
  {
    JetUQueriable qb = uu.getQueriableByResourceName(dataSourceName, queryName);
    if (qb == null)
      throw new DSException(4164, new Object[]{dataSourceName, queryName});

    UnifiedBusinessView bv = uu.getBV(dataSource.getDataSourceName(), dataSource.getBvName());
    ArrayList aList = new ArrayList();
    if (bv == null)
      throw new DSException(4165, new Object[]{queryName});

    String[] attributeNames = bv.getAllAvailableNodes();
    collectFields(dataSource, attributeNames, aList, uu, dataSourceName, qb);

    return aList;
  }

  private void collectFields(JRawDataQuery dataSource, String[] attributeNames, ArrayList aList, JetUUniverse uu, String dataSourceName, JetUQueriable qb) throws DSException
  {
    Hashtable rFormulas = null;
    for (int i = 0; i < attributeNames.length; i++)
    {
      String mappingName = attributeNames[i].toUpperCase();
      JetUResourceEntity resource = qb.getFieldByResourceName(mappingName);
      JetUFormula formula = null;
      if (resource != null && !(resource instanceof JetUFmlQueryField))
      {
        if (!aList.contains(mappingName))
          aList.add(mappingName);
      }
      else
      {
        formula = uu.getDatabase(dataSourceName).getFormulaByResourceName(mappingName);
        rFormulas = null;
        if (formula == null)
        {
          rFormulas = dataSource.getReportFormulas();
          if (rFormulas != null)
            formula = (JetUFormula) rFormulas.get(mappingName);
        }
        if (formula == null)
          throw new DSException(4166, new Object[]{dataSourceName, mappingName});
        else
          collectFormulaFields(rFormulas, formula, aList, uu, dataSourceName);
      }
    }
  }

  private void collectFormulaFields(Hashtable rFormulas, JetUFormula formula, ArrayList aList, JetUUniverse uu, String dataSourceName) throws DSException
  {
    Vector columnNames = formula.getRefDbFld();
    for (Object columnName : columnNames) {
      String an = (String) columnName;
      an = an.toUpperCase();
      if (!aList.contains(an))
        aList.add(an);
    }
    columnNames = formula.getRefFormuFld();
    for (Object columnName : columnNames) {
      String fn = (String) columnName;
      fn = fn.toUpperCase();
      JetUFormula fn1 = uu.getDatabase(dataSourceName).getFormulaByResourceName(fn);
      if (fn1 == null && rFormulas != null)
        fn1 = (JetUFormula) rFormulas.get(fn);
      if (fn1 != null)
        collectFormulaFields(rFormulas, fn1, aList, uu, dataSourceName);
      else
        throw new DSException(4166, new Object[]{dataSourceName, fn});
    }
  }


  private void copyQuerySource(JRawDataQuery dataSource, IterativeQuery blendQuery)
      throws DSException
  {
    String dsName = null, qName = null;
    JetUUniverse jc = null;
    if (dataSource instanceof JDataSourceQuery)
    {
      dsName = ((JDataSourceQuery) dataSource).getDataSourceName();
      qName = ((JDataSourceQuery) dataSource).getQueryName();
      jc = this.catalogContainer.getCatalog(((JDataSourceQuery) dataSource).getCatalogID());
    }
    else if (dataSource instanceof JIterativeQuery)
    {
      dsName = ((JIterativeQuery) dataSource).getDataSourceName();
      qName = ((JIterativeQuery) dataSource).getQueryName();
      jc = this.catalogContainer.getCatalog(((JIterativeQuery) dataSource).getCatalogID());
    }
    else if (dataSource instanceof HDSRawDataQuery)
    {
    }
    else
      throw new DSException(4167, new Object[]{dataSource
          .getClass()
          .getName()});
    if (dsName == null || qName == null || jc == null)
      throw new DSException(4168, new Object[]{dsName, qName, jc});

    blendQuery.setCatalog(jc);
    blendQuery.setDataSourceName(dsName);
    blendQuery.setBVQueryName(qName, 2);

    JetUQueriable qb = jc.getQueriableByResourceName(dsName, qName);
    if (qb instanceof JetUDemandQuery)
      blendQuery.getOption().setDistinct(((JetUDemandQuery) qb).isDistinct());
    else if (qb instanceof JetUQuery)
      blendQuery.getOption().setDistinct(((JetUQuery) qb).getPsqlQuery().isDistinct());
  }

  private void applyBVMappingNames(JRawDataQuery dataSource, String bvName,
                       boolean isPrefetch)
      throws DSException
  {
    JetUUniverse uu = null;
    String dataSourceName = null, queryName = null;
    String[] mappingNames = null;
    ArrayList aList = null;
    if (dataSource instanceof JDataSourceQuery)
    {
      JDataSourceQuery jdsq = (JDataSourceQuery) dataSource;
      dataSourceName = jdsq.getDataSourceName();
      queryName = jdsq.getQueryName();
      uu = this.catalogContainer.getCatalog(jdsq.getCatalogID());

      jdsq.setCatalog(uu);

    }
    else if (dataSource instanceof JIterativeQuery)
    {
      JIterativeQuery jdsq = (JIterativeQuery) dataSource;
      dataSourceName = jdsq.getDataSourceName();
      queryName = jdsq.getQueryName();
      uu = this.catalogContainer.getCatalog(jdsq.getCatalogID());

      jdsq.setCatalog(uu);
    }
    else if (dataSource instanceof HDSRawDataQuery)
    {
    }
    else
    {
      throw new DSException(4167, new Object[]{dataSource
          .getClass()
          .getName()});
    }

    if (!isPrefetch)
    {
      return;
    }
    aList = collectBVFields(dataSource, uu, dataSourceName, queryName, bvName);
    mappingNames = (String[]) aList.toArray(new String[]{});
    dataSource.setMappingNames(mappingNames);
  }

  private boolean setAutoCRDDataFactory(JDSQuery rawQuery) throws DSException, JRStopEngineException
  {
    JRawDataQuery dataSource = null;
    AutoCRDDataFactoryImpl autcrdf = null;
    dataSource = createAutoCacheQuery(rawQuery);
    JAutoCacheKey autocachekey = null;
    if (dataSource != null)
      autocachekey = AutoCacheKeyFactory.getAutoCacheKey(dataSource);
    if (autocachekey != null)
    {

      autcrdf = new AutoCRDDataFactoryImpl(dataSource, autocachekey,
          this.queryKeyManager, dataEngine, crdManager, rawQuery
          .getQueryId());
      rawQuery.getExtender().setCrdDataFactory(autcrdf);
      return true;
    }
    return false;
  }

  private JRawDataQuery createAutoCacheQuery(JDSQuery rawQuery) throws DSException
  {
    JRawDataQuery dataSource = null;
    JetUUniverse uu = null;
    String dataSourceName = null;
    String queryName = null;
    String[] amn = null;
    if (this.isEnableAutoCache() == false || crdManager == null)
      return dataSource;

    if (rawQuery.isConstantFormulaQuery() || rawQuery.hasInputStreamFactory() || rawQuery.getResultSet() != null)
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService:  query id: " + rawQuery.getQueryId() + " does not use auto CRD!");
      return null;
    }
    {
      Enumeration elements = rawQuery.getDynamicConnections().elements();
      while (elements.hasMoreElements())
      {
        DataDescription data = (DataDescription) elements.nextElement();

        if (data != null
            && (data.getType() & 0x1000) == 0x1000
            && data.getConnection() != null)
        {
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService: raw query id: " + rawQuery.getQueryId() + " has connection and does not use auto CRD!");
          return null;
        }
      }
    }

    dataSource = (JRawDataQuery) ((ARawDataQuery) rawQuery).duplicate();

    dataSource.setFilters(null);
    dataSource.setReportFormulas(null);


    if (rawQuery instanceof JDataSourceQuery)// Other type of query don't have those elements
    {
      JDataSourceQuery dsq = (JDataSourceQuery) rawQuery;
      if (dsq.getPolicy() != null)
      {
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  query id: " + rawQuery.getQueryId() + " has policy string(RLS) and does not use auto CRD!");
        return null;
      }
      if (dsq.hasInputStreamFactory())
      {
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService: datasource query id: " + rawQuery.getQueryId() + " has inputstreamFactory and does not use auto cache!");
        return null;
      }
      uu = dsq.getCatalog();
      dataSourceName = dsq.getDataSourceName();
      queryName = dsq.getQueryName();
      amn = dsq.getMappingNames();
      ((JDataSourceQuery) dataSource).setPass1Formulas(null);
    }
    if ((amn == null) || (amn.length <= 0))
    {
      return dataSource;
    }
    JetUQueriable qb = uu.getQueriableByResourceName(dataSourceName, queryName);
    if (qb == null)
    {
      throw new DSException(4164, new Object[]{dataSourceName,
          queryName});
    }
    ArrayList aList = new ArrayList();
    collectFields(rawQuery, amn, aList, uu, dataSourceName, qb);
    if (rawQuery.getFilters() != null)
    {
      String dependenceMappingNames[] = ExpressionToolKit.getDependentRefNames(rawQuery.getFilters(), uu, dataSourceName, qb.getResourceName());
      if (dependenceMappingNames != null)
      {
        for (String dependenceMappingName : dependenceMappingNames) {
          String amName = dependenceMappingName.toUpperCase();
          if (!aList.contains(amName))
            aList.add(amName);
        }
      }
    }
    dataSource.setMappingNames((String[]) aList.toArray(new String[aList.size()]));
    return dataSource;
  }

  @Override
  public void sendQuery(JQuery query) throws DSException, JRStopEngineException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService: send query id:" + query.getQueryId() + " query :" + query + " DataService:" + this + " to DataService!");
    if (query instanceof JDSQuery)
    {
      JDSQuery dataSource1 = (JDSQuery) query;
      dataSource1.getExtender().setDataService(this);
      CatalogKey catalogKey = dataSource1.getCatalogID();
      JetUUniverse universe = null;
      if (catalogKey != null)
      {
        universe = catalogContainer.getCatalog(catalogKey);
        dataSource1.setCatalog(universe);
      }
      ShareInfo shareInfo = dataSource1.getShareInfo();
      if (shareInfo != null && canShareQuery(dataSource1, shareInfo))
      {
        this.sendSharedQuery(shareInfo, dataSource1);
        return;
      }
      if (crdManager != null && !dataSource1.isRealtimeQuery() && !dataSource1.isIncrementalQuery())
        if (!this.setCRDDataFactory(dataSource1))// BV/query CRD
          this.setAutoCRDDataFactory(dataSource1);
    }
    else if (query instanceof JIterativeQuery)
    {
      JRawDataQuery rawQuery = (JRawDataQuery) query;
      CatalogKey catalogKey = rawQuery.getCatalogID();
      JetUUniverse universe = null;
      if (catalogKey != null)
      {
        universe = catalogContainer.getCatalog(catalogKey);
        rawQuery.setCatalog(universe);
      }
    }
    if (query instanceof JHDSQuery)
    {
      JHDSQuery jhds = (JHDSQuery) query;
      CatalogKey catalogKey = jhds.getCatalogID();
      jhds.setCatalog(catalogContainer.getCatalog(catalogKey));
    }
    if (query instanceof JCubeViewQuery)
    {
      this.setCubeInstanceCache((JCubeViewQuery) query);
    }
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService: send query :" + query.getQueryId() + " to DataEngine!");
    dataEngine.prepareQuery(new JQuery[]{query});
    if (query instanceof JGroupQuery)
    {
      if (((JGroupQuery) query).isRealtimeQuery())
      {
        JGroupQuery jgq = (JGroupQuery) query;
        long bastTime = System.currentTimeMillis();
        long interval = jgq.getRefreshInterval() * 1000;
        DSTimerTask tst = new DSTimerTask(jgq.getQueryId(), bastTime, interval, dataEngine);
        dst.addTimerTask(jgq.getQueryId(), tst);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "After DataService schedule timer task : " + tst);
      }
    }
  }

  @Override
  public void setRealtimeInterval(int queryId, int interval) throws DSException
  {
    DSTimerTask task = dst.getTimerTask(queryId);
    if (task == null)
      throw new DSException(4271, new Object[]{Integer.valueOf(queryId)});
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService: " + " set interval : " + interval + " by group query id: " + queryId);
    task.updateInterval(interval);
  }

  @Override
  public DataFragment getResult(int[] queryId, AdapterInfo adapterInfo)
      throws DSException, JRStopEngineException
  {
    DataFragment tf = null;
    JQuery jQuery = null;
    try
    {
      if (JRLog.isTrace(6))
        JRLog.trace(6, "DataService getResult by query id :" + queryId[0] + " and adapter info:" + adapterInfo);
      JDataAdapter adapter = AdapterFactory.createAdapter(adapterInfo, getResourceStore());
      jQuery = dataEngine.getQuery(queryId[0]);
      Object bo = resultLocks.get(queryId[0]);
      if (bo == null) {
        bo = new Object();
        resultLocks.put(queryId[0], bo);
      }

      synchronized (bo) {
        if (jQuery instanceof JCrossTableQuery)
        {
          CrosstabDataResult result = dataEngine.getResult((JCrossTableQuery) jQuery);
          tf = adapter.extract(result, adapterInfo);
        }
        else if (jQuery instanceof JGroupQuery)
        {
          Group result = dataEngine.getResult(queryId[0]);

          if (JRLog.isTrace(6))
            JRLog.trace(6, "DataService getResult by query id and adapter info, group tree is: " + result + " group query id: " + queryId[0]);
          tf = adapter.extract(result, adapterInfo);

          if (((JGroupQuery) jQuery).isRealtimeQuery() || ((JGroupQuery) jQuery).isIncrementalQuery())
          {
            dataEngine.releaseResult(queryId[0]);
            if (JRLog.isTrace(6))
              JRLog.trace(6, "DataService release result of realtime query or incremental query, group query id: " + queryId[0] + " system time(Date): " + new java.util.Date(System.currentTimeMillis()) + " records number in group tree=" + result.sizeOfRecords());
          }
        }
        else if (jQuery instanceof JComponentFilterQuery || jQuery instanceof JRawDataQuery)
        {
          IRelationData rds[] = new IRelationData[queryId.length];
          for (int i = 0; i < queryId.length; i++)
          {
            rds[i] = dataEngine.getRelation(queryId[i]);
          }
          tf = adapter.extract(rds, adapterInfo);
        }
        bo.notifyAll();
      }
      return tf;
    }
    catch (Throwable ex)
    {
      if (jQuery != null && jQuery instanceof JGroupQuery && (((JGroupQuery) jQuery).isRealtimeQuery() || ((JGroupQuery) jQuery).isIncrementalQuery()))
      {
        dataEngine.releaseResult(queryId[0]);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService release result of realtime query or incremental query, group query id: " + queryId[0] + " system time(Date): " + new java.util.Date(System.currentTimeMillis()));
      }
      throw new DSException(4169, ex);
    }
  }

  @Override
  public Group getResult(int queryId)
      throws DSException, JRStopEngineException
  {
    Object bo = resultLocks.get(queryId);
    if (bo == null) {
      bo = new Object();
      resultLocks.put(queryId, bo);
    }
    Group result;
    synchronized (bo)
    {
      result = dataEngine.getResult(queryId);
      bo.notifyAll();
    }
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DataService getResult by query id, group tree is: " + result + " group query id: " + queryId);
    return result;
  }

  @Override
  public CrosstabDataResult getCrosstabResult(int queryId)
      throws DSException, JRStopEngineException
  {
    return dataEngine.getCrossTableResult(queryId);
  }

  @Override
  public CubeView createCubeView(int queryId)
      throws DSException, JRStopEngineException
  {
    return null;
  }

  @Override
  public IRelationData getRelation(int qid)
      throws DSException, JRStopEngineException
  {
    return dataEngine.getRelation(qid);
  }

  @Override
  public JQuery getQuery(int qid) throws DSException
  {
    return dataEngine.getQuery(qid);
  }

  @Override
  public void markGroupTree(int queryId, GTMarkInfo markInfo,
                            boolean nullRef) throws DSException,
      JRStopEngineException
  {
    Group g = null;
    try
    {
      g = dataEngine.getResult(queryId);
      if (g == null)
        throw new DSException(4267, new Object[]{Integer.valueOf(queryId)});
      if (JRLog.isTrace(5))
        JRLog.trace(5, "GTMarkInfo to DataService : " + markInfo + " group query id: " + queryId + " needReset: " + nullRef);
      MarkProcessor mp = new MarkProcessor((GroupImpl) g, markInfo,
          nullRef);
      mp.doMark();
    }
    finally
    {
      JGroupQuery query = (JGroupQuery) dataEngine.getQuery(queryId);
      if (g != null && (query.isRealtimeQuery() || query.isIncrementalQuery()))
      {
        dataEngine.releaseResult(queryId);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService markGroupTree release result of realtime or incremental by group query id: " + queryId);
      }
    }
  }

  @Override
  public void unmarkGroupTree(int queryId, boolean nullRef)
      throws DSException, JRStopEngineException
  {
    Group g = null;
    try
    {
      g = dataEngine.getResult(queryId);
      if (g == null)
        throw new DSException(4267, new Object[]{Integer.valueOf(queryId)});
      if (JRLog.isTrace(5))
        JRLog.trace(5, "Unmark group tree in DataService, group query id is :" + queryId + " needReset is: " + nullRef);
      MarkProcessor mark_p = new MarkProcessor((GroupImpl) g, nullRef);
      mark_p.unMark();
    }
    finally
    {
      JGroupQuery query = (JGroupQuery) dataEngine.getQuery(queryId);
      if (g != null && (query.isRealtimeQuery() || query.isIncrementalQuery()))
      {
        dataEngine.releaseResult(queryId);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService unmarkGroupTree release result of realtime or incremental by group query id: " + queryId);
      }
    }
  }

  @Override
  public JDbBufferData getValueList(int[] queryIds, String mappingName, boolean bIncludeNull)
      throws DSException
  {
    return dataEngine.getValueList(queryIds, mappingName, bIncludeNull);
  }

  @Override
  public String[] getUDSMappingNames(int queryId)
      throws DSException
  {
    return dataEngine.getUDSMappingNames(queryId);
  }

  @Override
  public DbValue getSpecialField(int queryId, int fieldType)
      throws DSException, JRStopEngineException
  {
    DbValue cell = null;
    switch (fieldType)
    {
      case 1:
        cell = new DbChar();
        cell.setValue(dataEngine.getSqlStatement(queryId));
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  getSqlStatement value is: " + cell);
        break;
      case 2:
        cell = dataEngine.getFetchData(queryId);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  getFetchDate value is: " + cell);
        break;
      case 3:
        cell = dataEngine.getFetchTime(queryId);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  getSqlFetchTime value is: " + cell);
        break;
      case 4:
        cell = dataEngine.getTotalRecords(queryId);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  getTotalRecords value is: " + cell);
        break;
      case 5:
        cell = dataEngine.getTotalFetchedRecords(queryId);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  getTotalFetchedRecords value is: " + cell);
        break;
      default:
        break;
    }
    return cell;
  }

  @Override
  public DataCacheInfo[] getDataCacheInfo(int queryId)
      throws DSException, JRStopEngineException
  {
    return dataEngine.getDataCacheInfo(queryId);
  }

  @Override
  public void getEngineInfo(DataEngineInfo info)
  {
    dataEngine.getEngineInfo(info);
  }

  @Override
  public long getIOTime(int queryId)
      throws DSException, JRStopEngineException
  {
    return dataEngine.getIOTime(queryId);
  }

  @Override
  public String[][] getBindInfo(int queryID) throws DSException
  {
    return dataEngine.getBindInfo(queryID);
  }

  @Override
  public void dataProcess(JDataInfo dataInfo)
      throws DSException, JRStopEngineException
  {
    int groupQueryid = dataInfo.getGroupQueryid();
    Group group = dataEngine.getResult(groupQueryid);
    try
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService dataProcess: group query id is " + groupQueryid + " group tree is: " + group);
      if (group != null)
      {
        group.waitWholeReady();
        if (dataInfo instanceof JSortInfo)
        {// Sort
          JSortInfo jsi = (JSortInfo) dataInfo;
          SortProcessor sp = new SortProcessor();
          IntKeyHashtable[] sortInfo = jsi.getSortInfo();
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService dataProcess, sortinfo: " + sortInfo);

          if (sortInfo != null)
          {
            sp.doSort(sortInfo, group, sortMemorySize, new DbBufferConfigImpl(getResourceStore()));
          }
          else
          {
            sp.resetWholeGroup(group);
          }
        }
        else if (dataInfo instanceof JGoToInfo)
        {// GoTo
          JGoToInfo jgInfo = (JGoToInfo) dataInfo;
          GoProcessor gc = new GoProcessor();
          gc.doProcess(jgInfo.getGoToInfo(), group, jgInfo.getJavaFormula(), jgInfo.isNeedReset());
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService dataProcess, gotoinfo: " + jgInfo.getGoToInfo() + " isNeedReset:" + jgInfo.isNeedReset());
        }
        else if (dataInfo instanceof JGTReuseInfo)
        {
          JGTReuseInfo jgt = (JGTReuseInfo) dataInfo;
          dataEngine.setGTReuse(groupQueryid, jgt.isReuse());
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService dataProcess, gtReuseinfo: " + jgt.isReuse());
        }
      }
    }
    finally
    {
      JQuery query = dataEngine.getQuery(groupQueryid);
      if (((JGroupQuery) query).isRealtimeQuery() || ((JGroupQuery) query).isIncrementalQuery())
      {
        dataEngine.releaseResult(groupQueryid);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService dataprocess release result of realtime query or incremental query , group query id: " + groupQueryid + " system time(Date): " + new java.util.Date(System.currentTimeMillis()));
      }
    }
  }

  @Override
  public void closeQuery(int queryId)
  {
    closeQuery(queryId, false);
  }

  @Override
  public void closeQuery(int queryId, boolean ignoreExpire)
  {
    if (dataEngine != null)
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService close query id(1): " + queryId + " ignoreExpire: " + ignoreExpire + " Dataservice:" + this);
      try
      {
        AQuery query = (AQuery) dataEngine.getQuery(queryId);
        if (query == null)
          return;
        if (query instanceof JHDSQuery || query instanceof HDSRawDataQuery)
        {
          query.close();
          resultLocks.remove(queryId);
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService close query id(2): " + queryId + " query: " + query);
        }
        else if (query instanceof JRawDataQuery)
        {

          if (queryKeyManager != null)
          {
            boolean isIterativeQuery = false;
            if (query instanceof JIterativeQuery)
            {
              if (JRLog.isTrace(5))
                JRLog.trace(5, "DataService close query id(4): " + queryId + " query: " + query
                    + " base query id:" + ((JIterativeQuery) query)
                    .getBaseId());
              queryId = ((JIterativeQuery) query).getBaseId();
              query.close();
              resultLocks.remove(queryId);
              isIterativeQuery = true;
            }
            if (!queryKeyManager.reduceReferCount(queryId,
                ignoreExpire) && !isIterativeQuery)
            {
              query.close();
              resultLocks.remove(queryId);
              if (JRLog.isTrace(5))
                JRLog.trace(5, "DataService close query id(5): " + queryId + " query: " + query + " ignoreExpire:" + ignoreExpire);
            }
          }
        }
        else
        {
          if (query instanceof JGroupQuery && ((JGroupQuery) query).isRealtimeQuery())
          {
            dataEngine.releaseResult(queryId);
            dst.closeTimerTask(queryId);
            if (JRLog.isTrace(5))
              JRLog.trace(5, "DataService close realtime task, group query id:" + query.getQueryId());
          }
          query.close();
          resultLocks.remove(queryId);
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService close query id(3): " + queryId + " query: " + query);
        }
      }
      catch (DSException e)
      {
        if (JRLog.isError(2))
          JRLog.error(2, e);
      }
    }
  }

  @Override
  public CatalogKey registCatalog(CatalogKey key, JetUUniverse catalog)
  {
    return this.catalogContainer.regist(key, catalog);
  }

  @Override
  public void unregistCatalog(CatalogKey key) throws DSException
  {
    catalogContainer.unregist(key);
  }

  @Override
  public JetUUniverse getCatalog(CatalogKey key)
  {
    JetUUniverse jc = null;
    try
    {
      jc = catalogContainer.getCatalog(key);
    }
    catch (Exception e)
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, "Getcatalog and has not catalog which match with CatalogKey:" + key);
    }
    return jc;
  }

  @Override
  public JQueryFactory getQueryFactory()
  {
    return queryFactory;
  }



  private ParameterValueList filterParameterValues(JetUUniverse uu, String dataSourceName, String queryName, ParameterValueList pvl) throws DSException
  {
    ParameterValueList all = new ParameterValueList();
    String[] alv1 = ParseParametersForQueryFactory.CreateParseParametersForQuery(uu, dataSourceName, queryName)
        .getParameterNamesInQuery();
    if (alv1.length > 0 && pvl != null)
    {
      for (String value : alv1) {
        for (ParamDesc cv : pvl.getParameterDescriptions()) {
          String name = cv.getName();
          if (value.equalsIgnoreCase(name)) {
            all.addParameterValue(pvl.getParameterDescription(cv.getName()));
          }
        }
      }
    }
    return all;
  }

  private Map getParameterDisplayValues(JetUUniverse uu, String dsName, String queryName, ParameterValueList pvl) throws DSException
  {
    Map all = null;
    String[] alv1 = ParseParametersForQueryFactory.CreateParseParametersForQuery(uu, dsName, queryName)
        .getParameterNamesInQuery();

    if (alv1.length > 0)
    {
      all = new HashMap();
      if (pvl == null)
        throw new DSException(4179);
      for (String cv2 : alv1) {
        ParamDesc cv1 = null;
        for (ParamDesc cv : pvl.getParameterDescriptions()) {
          String name = cv.getName();
          if (cv2.equalsIgnoreCase(name)) {
            cv1 = pvl.getParameterDescription(cv.getName());
            cv2 = cv.getName();
            break;
          }
        }
        if (cv1 == null)
          throw new DSException(4189, new Object[]{cv2});
        if (cv1.isAllSelected())
        {
          all.put(cv2, new String[]{"\u0007"});
        }
        else if (cv1.isMultipleValue())
        {
          all.put(cv2, cv1.getMultiDisplayValue((fArray) cv1.getValue(), locale));
        }
        else
        {
          String s = cv1.getDisplayValue(cv1.getValue(), locale);
          all.put(cv2, new String[]{s});
        }
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService: query name: " + queryName + " has parameter:" + cv2);
      }
    }
    return all;
  }

  private void mergeDynamicConnection(JetUUniverse catalog,
                              String dsName,
                              String userName,
                              String pwWord,
                              String url,
                              QueryInformation qi,
                              Properties properties,
                              String key)
  {
    boolean is = false;
    JetUConnection driverinfo_uc = catalog.getDatabase(dsName).getConnection();
    if (driverinfo_uc != null)
    {
      if (driverinfo_uc instanceof JetUJDBCConnection)
      {
        JetUJDBCConnection conn = (JetUJDBCConnection) driverinfo_uc;
        String oldusername = conn.getUID().trim();
        String oldpwWord = conn.getPSWD().trim();
        String oldurl = conn.getURL().trim();
        Hashtable users = null;
        if (userName != null && userName.trim().length() > 0 && !userName.trim().equalsIgnoreCase(oldusername))
        {
          users = qi.getUsers();
          if (users == null)
            users = new Hashtable();
          users.put(key, userName);
          qi.setUsers(users);
        }

        if (pwWord != null && pwWord.trim().length() > 0 && !pwWord.trim().equals(oldpwWord))
        {
          users = qi.getPwds();
          if (users == null)
            users = new Hashtable();
          users.put(key, pwWord);
          qi.setPwds(users);
        }

        if (url != null && url.trim().length() > 0 && !url.equalsIgnoreCase(oldurl))
        {
          Hashtable urls = qi.getJdbcUrls();
          if (urls == null)
            urls = new Hashtable();
          urls.put(key, url);
          qi.setJdbcUrls(urls);
        }

        if (properties != null)
        {
          String type = properties.getProperty("jrs.catalog_connection_type");
          if (type.equalsIgnoreCase("JDBC"))
          {
            String dsUser = properties.getProperty("jrs.ds_user");
            String dsPassword = properties.getProperty("jrs.ds_pswd");
            String dsUrl = properties.getProperty("jrs.jdbc_url");
            if (dsUser != null && dsUser.trim().length() > 0)
              is = !dsUser.trim().equalsIgnoreCase(oldusername);

            if (dsPassword != null && dsPassword.trim().length() > 0)
              is = !is && dsPassword.trim().equals(oldpwWord) ? false : true;

            if (dsUrl != null && dsUrl.trim().length() > 0)
              is = !is && dsUrl.equalsIgnoreCase(oldurl) ? false : true;
          }
          else if (type.equalsIgnoreCase("JNDI"))
            is = true;
          if (is)
          {
            users = qi.getConnectionInfos();
            if (users == null)
              users = new Hashtable();
            users.put(key, properties);
            qi.setConnectionInfoMap(users);
          }
        }
      }
    }
  }

  private boolean setCRDDataFactory(JDSQuery dataSource) throws DSException
  {
    QueryInformation qi = null;
    JetUUniverse catalog = null;
    String bvName = null;
    UnifiedBusinessView bv = null;
    CatalogKey ck = dataSource.getCatalogID();
    catalog = dataSource.getCatalog();
    if ((dataSource.isDemand() && !this.isSingleTableQuery(dataSource, catalog)) ||
        dataSource.isConstantFormulaQuery() ||
        dataSource.hasInputStreamFactory() || dataSource.getResultSet() != null)
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService:  query id: " + dataSource.getQueryId() + " does not use CRD!");
      return false;
    }

    String dataSourceName = dataSource.getDataSourceName();
    String queryName = dataSource.getQueryName();
    if (catalog != null && dataSource.getBvName() != null)
      bv = catalog.getBV(dataSourceName, dataSource.getBvName());
    if (bv != null)
      bvName = bv.getDisplayName();

    if (dataSource instanceof JDataSourceQuery)// other query do not have these element.
    {
      JDataSourceQuery dasQuery = (JDataSourceQuery) dataSource;
      if (dasQuery.getPolicy() != null)
      {
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService: datasource query id: " + dataSource.getQueryId() + " has policy string(RLS) and does not use CRD!");
        return false;
      }
      Map parameterValueLists = getParameterDisplayValues(catalog, dataSourceName, queryName, dataSource.getParameterValues());
      qi = new QueryInformation(ck, queryName, 1,
          false, dataSourceName, parameterValueLists, locale);
      Hashtable dynamicConnections = dasQuery.getDynamicConnections();
      Enumeration keys = dynamicConnections.keys();
      String key = null;
      DataDescription data = null;
      int type = -1;
      String userName = null;
      String pwWord = null;
      String url = null;
      Properties properties = null;
      while (keys.hasMoreElements()) {
        key = (String) keys.nextElement();
        data = (DataDescription) dynamicConnections.get(key);
        type = data.getType();
        if (data != null && (type & 0x1000) == 0x1000 && data.getConnection() != null)
        {
          if (JRLog.isTrace(5))
            JRLog.trace(5, "DataService: raw query id: " + dataSource.getQueryId() + " has connection and does not use CRD!");
          return false;
        }
        else
        {
          userName = pwWord = url = null;
          properties = null;
          if ((type & 0x8000) == 0x8000)
            userName = data.getUsername();
          if ((type & 0x10000) == 0x10000)
            pwWord = data.getPassword();
          if ((type & 0x4000) == 0x4000)
            url = data.getURL();
          if ((type & 0x200000) == 0x200000)
            properties = data.getJNDI();

          if ((userName != null && userName.trim().length() > 0) ||
              (pwWord != null && pwWord.trim().length() > 0) ||
              (url != null && url.trim().length() > 0) || properties != null)
          {
            this.mergeDynamicConnection(catalog,
                dataSourceName,
                userName,
                pwWord,
                url,
                qi,
                properties,
                key);
          }
        }
      }
    }

    if (qi != null)// CRD
    {
      CRDDataFactoryImpl cdfi = new CRDDataFactoryImpl(crdManager, qi,
          dataSource.getQueryId(), bvName);
      if (cdfi.hasBVData() || cdfi.hasDetailBV() || cdfi.hasResultSet())
      {
        dataSource.getExtender().setCrdDataFactory(cdfi);
        return true;
      }
    }
    return false;
  }

  private boolean needSelect(JetUQuery q, String[] lastDisplayMappings)
  {
    boolean needSelect = false;
    Vector fields = q.getDBFields();
    if (lastDisplayMappings.length < fields.size())
      needSelect = true;
    else
    {
      Vector names = new Vector();
      for (int j = 0; j < fields.size(); j++)
      {
        String mappingName = ((JetUQueryField) fields.elementAt(j)).getResourceName();
        names.add(mappingName);
      }
      if (lastDisplayMappings.length == fields.size())
      {
        for (String lastDisplayMapping : lastDisplayMappings) {
          if (!names.contains(lastDisplayMapping)) {
            needSelect = true;
            break;
          }
        }
      }
      else
      {
        Vector lastDisplayMappingNames = new Vector();
        for (String lastDisplayMapping : lastDisplayMappings) lastDisplayMappingNames.add(lastDisplayMapping);
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
          if (!lastDisplayMappingNames.contains((String) iterator.next())) {
            needSelect = true;
            break;
          }
        }
      }
    }
    return needSelect;
  }

  private ResultSet selectDistinct(JetUQuery dataQuery, IRelationData rd, String[] lastDisplayMappings)
      throws Exception
  {
    ResultSet rs = null;
    boolean needSelect = false;
    if (dataQuery != null)
    {
      Vector fields = dataQuery.getDBFields();
      needSelect = (lastDisplayMappings.length < fields.size());
      if (lastDisplayMappings.length == fields.size())
      {
        ArrayList names = new ArrayList();
        for (int j = 0; j < fields.size(); j++)
        {
          String mappingName = ((JetUQueryField) fields.elementAt(j)).getResourceName();
          names.add(mappingName);
        }
        for (String lastDisplayMapping : lastDisplayMappings) {
          if (!names.contains(lastDisplayMapping)) {
            needSelect = true;
            break;
          }
        }
      }
    }
    else
    {
      needSelect = true;
    }
    if (needSelect)
    {
      JRelationMetaData md = rd.getMetaData();
      ArrayList attributeArray = new ArrayList();
      for (String lastDisplayMapping : lastDisplayMappings)
      {
        int index = md.findColumn(lastDisplayMapping);
        if (index != -1)
          attributeArray.add(md.getAttribute(index));
      }
      long beginTime = 0L;
      if (JRLog.isTrace(5))
      {
        beginTime = System.nanoTime();
        JRLog.trace(5, "DataService(distinct): start nanotime:" + beginTime);
      }
      rd = RelationToolkits.distinct(rd, new RelationMetaData((JAttribute[]) attributeArray.toArray(new JAttribute[attributeArray.size()])));
      if (JRLog.isTrace(5))
      {
        long endTime = System.nanoTime();
        long elapseTime = endTime - beginTime;
        JRLog.trace(5, "DataService(distinct): end nanotime: " + endTime + " distinct elapse time(ms): " + elapseTime / 1000000L);
      }
      rs = new ResultSetAdapterRelationData(rd);
    }
    return rs;
  }

  boolean hasAliveThread(Thread[] threads)
  {
    for (Thread t : threads) {
      if (t != null) {
        if (t.isAlive()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void finalize()
      throws Throwable
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "Dataservice finalize:" + this);
    clear();
  }

  @Override
  public void clear() throws DSException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "Dataservice clear:" + this);
    this.resultLocks.clear();
    this.resultLocks = null;
    this.crdQueryIds.clear();
    this.crdQueryIds = null;


    this.cubeInstances.clear();
    this.cubeInstances = null;
    this.fcQueryIdGenerator = null;
    this.fcQueries.clear();
    this.fcQueries = null;

    this.fcValueLists.clear();
    this.fcValueLists = null;
    this.fcCacheQueue.clear();
    this.fcCacheQueue = null;


    if (dataEngine != null)
    {
      try
      {

        Thread[] threads = dataEngine.getAllThreads();
        int waitloop = timeout / 500;
        int count = 0;
        synchronized (this)
        {
          while (count < waitloop && hasAliveThread(threads))
          {
            try
            {
              this.wait(500);
              count++;
            }
            catch (Throwable e)
            {
              if (JRLog.isError(2))
                JRLog.error(2, e);
            }
          }
        }
        if (threads != null && threads.length > 0)
        {
          for (Thread t : threads)
          {
            if (t != null && t.isAlive())
            {
              t.stop();
            }
          }
        }
      }
      catch (Throwable e)
      {
        if (JRLog.isError(2))
          JRLog.error(2, e);
      }
      dataEngine.close();
      dataEngine = null;
    }
    if (catalogContainer != null)
    {
      catalogContainer.clear();
      catalogContainer = null;
    }
    if (queryKeyManager != null)
    {
      queryKeyManager.close();
      queryKeyManager = null;
    }
    if (dst != null)
    {
      dst.clear();
    }
  }

  @Override
  public JDataChannel createDataChannel()
  {
    if (dataChannelManager == null)
      dataChannelManager = new DataChannelManager();
    DataChannelImpl channel = new DataChannelImpl(dataChannelManager.getChannelId());
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService:  createDataChannel, channelId: " + channel.getChannelId());
    return channel;
  }

  // compares a new data channel with the current one: update, reuse or append
  private Hashtable compareDataChannel(JDataChannel newChannel, JDataChannel currentChannel, boolean checkCols) throws DSException
  {
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DataService:  compareDataChannel, new channel id is " + newChannel.getChannelId()
          + " current channel id is " + currentChannel.getChannelId());
    Hashtable result = new Hashtable();
    int[] newQueryIds = newChannel.getComponetQueryIds();
    int[] currentQueryIds = currentChannel.getComponetQueryIds();
    if (newQueryIds.length < currentQueryIds.length)
    {
      result.put(COMPARE_STATUS, CHANNEL_UPDATE);
      if (JRLog.isTrace(6))
        JRLog.trace(6, "DataService:  compareDataChannel return Update,  new query id nubmer is "
            + newQueryIds.length + "  current query id number is " + currentQueryIds.length);
      return result;
    }
    ArrayList newIdList = new ArrayList();
    ArrayList appendedIndexes = new ArrayList();
    for (int i = 0; i < newQueryIds.length; i++)
    {
      newIdList.add(Integer.valueOf(newQueryIds[i]));
      appendedIndexes.add(Integer.valueOf(i));
    }
    IExpression[] newFilters = newChannel.getDhtmlFilters();
    IExpression[] currentFilters = currentChannel.getDhtmlFilters();
    for (int i = 0; i < currentQueryIds.length; i++)
    {
      int index = newIdList.indexOf(currentQueryIds[i]);
      if (index == -1)
      {
        result.put(COMPARE_STATUS, CHANNEL_UPDATE);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService:  compareDataChannel return update, new query id is not curren query id. Currnet query id "
              + currentQueryIds[i] + " new query ids are " + newIdList);
        break;
      }
      appendedIndexes.remove(Integer.valueOf(index));
      if (!ExpressionToolKit.equals(newFilters[index], currentFilters[i]))
      {
        result.put(COMPARE_STATUS, CHANNEL_UPDATE);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService:  compareDataChannel return update, dhtmlfilter is not same,return update status.new dhtmlfilter is "
              + newFilters[index] + " current dhtml filter is " + currentFilters[i]);
        break;
      }
    }
    if (result.size() == 0)
    {
      String[] newColumns = newChannel.getColums();
      String[] currentColumns = currentChannel.getColums();
      for (String column : newColumns)
      {
        boolean found = false;
        for (String currentColumn : currentColumns)
        {
          if (column.equalsIgnoreCase(currentColumn))
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          result.put(COMPARE_STATUS, CHANNEL_UPDATE);
          if (JRLog.isTrace(6))
            JRLog.trace(6, "DataService:  compareDataChannel return update, can not find new column " + column);
          break;
        }
      }
      if (result.size() == 0)
      {
        if (appendedIndexes.size() > 0)
        {
          OnScreenFilterOriginalData[] datas = new OnScreenFilterOriginalData[appendedIndexes.size()];
          int j = 0;
          Iterator iterator = appendedIndexes.iterator();
          try
          {
            while (iterator.hasNext())
            {
              int index = ((Integer) iterator.next()).intValue();
              ParameterValueList pvl = ((JComponentFilterQuery) dataEngine.getQuery(newQueryIds[index]))
                  .getParameterValues();
              IRelationData data;
              if (checkCols)
                data = getExtendRelationData(newQueryIds[index], newColumns);
              else
                data = dataEngine.getRelation(newQueryIds[index]);
              datas[j] = new OnScreenFilterOriginalData(data, newFilters[index], pvl,
                  dataEngine.isPrivateRelation(newQueryIds[index]));
              j++;
            }
          }
          catch (Exception e)
          {
            throw new DSException(4185, e);
          }
          result.put(COMPARE_STATUS, CHANNEL_APPEND);
          result.put(COMPARE_DATA, datas);
          if (JRLog.isTrace(6))
            JRLog.trace(6, "DataService:  compareDataChannel return append!");
          return result;
        }
        result.put(COMPARE_STATUS, CHANNEL_REUSE);
        if (JRLog.isTrace(6))
          JRLog.trace(6, "DataService:  compareDataChannel return reuse!");
      }
    }
    return result;
  }

  // relation data of the query extended by the columns only its base query has
  private IRelationData getExtendRelationData(int queryId, String[] columns) throws DSException, JRStopEngineException
  {
    ArrayList missingColumns = new ArrayList();
    IRelationData relation = dataEngine.getRelation(queryId);
    JRelationMetaData metaData = relation.getMetaData();
    IRelationData data = relation;
    long beginTime = 0L;
    if (JRLog.isTrace(6))
    {
      beginTime = System.nanoTime();
      JRLog.trace(6, "DataService: " + " getExtendRelationData start time(ms):" + beginTime / 1000000L);
    }
    for (String column : columns)
    {
      if (metaData.findColumn(column) == -1)
        missingColumns.add(column);
    }
    if (missingColumns.size() > 0)
    {
      DbColDesc[] cols = MetaDataTool.getCols(metaData);
      int baseId = -1;
      ArrayList extraDescs = new ArrayList();
      JQuery query = dataEngine.getQuery(queryId);
      if (query instanceof JComponentFilterQuery)
      {
        baseId = ((JComponentFilterQuery) query).getBaseId();
        query = dataEngine.getQuery(baseId);
      }
      if (query instanceof JIterativeQuery)
        baseId = ((JIterativeQuery) query).getBaseId();
      RecordModelInfo recordModelInfo = dataEngine.getRecordModelInfo(baseId);
      for (String column : (ArrayList<String>) missingColumns)
      {
        int indexOfCell = recordModelInfo.indexOfCell(column);
        if (indexOfCell == -1)
          throw new DSException(4262, new Object[]{column, Integer.valueOf(baseId)});
        extraDescs.add(recordModelInfo.getColDesc(indexOfCell));
      }
      DbColDesc[] descs = new DbColDesc[cols.length + extraDescs.size()];
      System.arraycopy(cols, 0, descs, 0, cols.length);
      for (int i = cols.length, j = 0; i < descs.length; i++, j++)
        descs[i] = (DbColDesc) extraDescs.get(j);
      RecordModelInfo info = new RecordModelInfo(descs);
      DbBufferDataImpl buffer = new DbBufferDataImpl(info, 0L, 0L, new DbBufferConfigImpl(getResourceStore()));
      JRecord record = buffer.createCursor().createRecord();
      JDbBufferCursor cursor = new DbBufferDataRefAdapterRelation(relation, false, new DbValue[0],
          dataEngine.getRelation(baseId)).createCursor();
      DbBufferRecordRefAdapt ref = (DbBufferRecordRefAdapt) cursor.createRecord();
      while (cursor.next())
      {
        ref.refreshAll(record, cursor.getPosition());
        buffer.addRecord(record);
      }
      buffer.finish();
      data = buffer.getRd();
    }
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DataService: " + " getExtendRelationData elapse time(ms):" + (System.nanoTime() - beginTime) / 1000000L);
    return data;
  }

  private OnScreenFilterOriginalData[] getOriginalData(JFilterCtrlInfo info, JDataChannel channel, boolean checkCols) throws DSException
  {
    int length = channel.getComponetQueryIds().length;
    OnScreenFilterOriginalData[] datas = new OnScreenFilterOriginalData[length];
    int[] queryIds = channel.getComponetQueryIds();
    IExpression[] filters = channel.getDhtmlFilters();
    ParameterValueList pvl = null;
    IRelationData data = null;
    int aggQueryId = -1;
    JRawDataQuery rootQuery = null;
    try
    {
      for (int i = 0; i < length; i++)
      {
        JQuery query = dataEngine.getQuery(queryIds[i]);
        boolean isCubeView = false;
        if (query instanceof JComponentFilterQuery)
        {
          aggQueryId = ((JComponentFilterQuery) query).getAggQueryId();
          JQuery aggQuery = dataEngine.getQuery(aggQueryId);
          if (aggQuery instanceof JCubeViewQuery)
          {
            rootQuery = ((JCubeViewQuery) aggQuery).getRootQuery();
            pvl = ((JCubeViewQuery) aggQuery).getParameterValues();
            isCubeView = true;
          }
          else
          {
            pvl = ((JComponentFilterQuery) query).getParameterValues();
          }
        }
        else if (query instanceof JRawDataQuery)
        {
          pvl = ((JRawDataQuery) query).getParameterValues();
        }
        if (checkCols)
          data = getExtendRelationData(queryIds[i], channel.getColums());
        else if (!isCubeView)
          data = dataEngine.getRelation(queryIds[i]);
        else
          data = dataEngine.getVCTCubeViewResult(aggQueryId)
              .getAllDimensionsValueList(getResourceStore(), rootQuery.getCatalog(),
                  rootQuery.getDataSourceName(), rootQuery.getQueryName(), channel.getColums(),
                  channel.getQualifyNames());
        datas[i] = new OnScreenFilterOriginalData(data, filters[i], pvl,
            dataEngine.isPrivateRelation(queryIds[i]));
      }
      return datas;
    }
    catch (Exception e)
    {
      throw new DSException(4185, e);
    }
  }

  @Override
  public boolean isEmpty(JFilterCtrlInfo info) throws DSException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService:  isEmpty JFilterCtrlInfo: " + info);
    JDataChannel channel = info.getDataChannel()[0];
    IExpression onScreenFlt = channel.getOnScreenFlt();
    if (onScreenFlt == null)
      return false;
    int[] queryIds = channel.getComponetQueryIds();
    int length = queryIds.length;
    int aggQueryId = -1;
    try
    {
      for (int i = 0; i < length; i++)
      {
        JQuery query = dataEngine.getQuery(queryIds[i]);
        boolean isCubeView = false;
        if (query instanceof JComponentFilterQuery)
        {
          aggQueryId = ((JComponentFilterQuery) query).getAggQueryId();
          isCubeView = dataEngine.getQuery(aggQueryId) instanceof JCubeViewQuery;
        }
        IRelationData data;
        if (!isCubeView)
        {
          data = getExtendRelationData(queryIds[i], channel.getColums());
        }
        else
        {
          VCTCubeViewResult cubeViewResult = dataEngine.getVCTCubeViewResult(aggQueryId);
          int count = info.getAllowqualifyName().length;
          int[] types = new int[count];
          for (int j = 0; j < count; j++)
            types[j] = 0;
          JRawDataQuery rootQuery = query.getRootQuery();
          data = cubeViewResult.getDimensionsValueList(new BVValLstInfo(info.getAllowqualifyName(), types),
              getResourceStore(), rootQuery.getCatalog(), rootQuery.getDataSourceName(),
              rootQuery.getBvName());
        }
        IRowID id = data.createRowID();
        ITuple tuple = data.createTuple();
        DetailTupleFilter filter = TupleFilterFactory.getFilter(onScreenFlt, data.getMetaData());
        while (id.next())
        {
          tuple.init(id.getRowID((int) id.getPosition()));
          if (filter.filterTuple(tuple))
            return false;
        }
      }
      return true;
    }
    catch (Exception e)
    {
      throw new DSException(4185, e);
    }
  }

  private OnScreenFilter getOnScreenFilter(JFilterCtrlInfo info, JDataChannel channel, boolean checkCols) throws DSException
  {
    if (channel.getComponetQueryIds() == null)
      throw new DSException(4252, new Object[]{Integer.valueOf(channel.getChannelId())});
    int channelId = channel.getChannelId();
    JDataChannel currentChannel = dataChannelManager.getDataChlById(channelId);
    int status = CHANNEL_REUSE;
    OnScreenFilterOriginalData[] datas = null;
    if (currentChannel != null)
    {
      Hashtable compared = compareDataChannel(channel, currentChannel, checkCols);
      status = ((Integer) compared.get(COMPARE_STATUS)).intValue();
      if (status == CHANNEL_APPEND)
        datas = (OnScreenFilterOriginalData[]) compared.get(COMPARE_DATA);
      if (status == CHANNEL_UPDATE || status == CHANNEL_APPEND)
        dataChannelManager.putDataChannel(channelId, channel);
    }
    else
    {
      dataChannelManager.putDataChannel(channelId, channel);
    }
    OnScreenFilter filter = dataChannelManager.getRelationTookit(channelId);
    try
    {
      if (filter == null)
      {
        filter = new OnScreenFilter();
        filter.setOriginalData(getOriginalData(info, channel, checkCols), channel.getColums());
        dataChannelManager.putRelationTookit(channelId, filter);
      }
      else if (status == CHANNEL_UPDATE)
      {
        filter.setOriginalData(getOriginalData(info, channel, checkCols), channel.getColums());
      }
      else if (status == CHANNEL_APPEND)
      {
        filter.appendOriginalData(datas);
      }
      return filter;
    }
    catch (Exception e)
    {
      throw new DSException(4185, e);
    }
  }

  @Override
  public DataFragment getBVFCValueList(QueryInformation qi, ShareInfo shareInfo, BVValLstInfo valLstInfo,
                                       AdapterInfo adapterInfo, HashSet set) throws DSException, InvalidParameterException, JRStopEngineException
  {
    JCubeInstance cube = null;
    CRDResult crdResult = crdManager.getCRDResult(qi);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService getBVFCValueList, get CRDResult :" + crdResult + " by queryinformantion: "
          + qi + " from CRDManager.");
    if (crdResult != null)
    {
      try
      {
        cube = ((CubeDataResult) crdResult.generateDataResult(true)).getBV();
        crdResult.releaseDataResult();
      }
      catch (Exception e)
      {
        throw new DSException(4176, e);
      }
    }
    if (cube == null)
    {
      cube = (JCubeInstance) cubeInstances.get(shareInfo);
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService getBVFCValueList, get cubeinstance  :" + cube + " by shareinfo: " + shareInfo
            + " from CubeManager.");
    }
    if (cube == null)
    {
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService getBVFCValueList, can not get cubeinstance by queryinformation  :" + qi
            + " and shareinfo: " + shareInfo);
      throw new DSException(4270, new Object[]{qi, shareInfo});
    }
    JDbBufferData valueList = cube.getDimensionsValueList(valLstInfo, set, getResourceStore());
    try
    {
      return AdapterFactory.createAdapter(adapterInfo, getResourceStore()).extract(valueList, adapterInfo);
    }
    catch (Throwable e)
    {
      throw new DSException(4169, e);
    }
  }

  private JDbBufferData[] buildFCValueList(JFilterCtrlInfo[] infos, String mappingName, boolean bIncludeNull, boolean checkCols, int returnType)
      throws DSException
  {
    ArrayList filterCtrlObjs = new ArrayList();
    Vector lockedQueryIds = new Vector();
    QueryManager queryManager = dataEngine.getQueryManager();
    long beginTime = 0L;
    if (JRLog.isTrace(6))
    {
      beginTime = System.nanoTime();
      JRLog.trace(6, "DataService:  getFCValueList, start time(ms): " + beginTime / 1000000L + " mappingName: " + mappingName
          + " bIncludeNull: " + bIncludeNull + " checkCols: " + checkCols);
    }
    Hashtable specFormulas = new Hashtable();
    for (int i = 0; i < infos.length; i++)
    {
      JFilterCtrlInfo info = infos[i];
      JDataChannel[] dataChannels = info.getDataChannel();
      String[] columnNames = info.getColumnName();
      SpecFormulaInfo[] specFmlInfo = info.getSpecFmlInfo();
      if (columnNames.length != 0)
      {
        if (specFmlInfo != null && specFmlInfo.length > 0)
        {
          for (int j = 0; j < columnNames.length; j++)
          {
            if (specFmlInfo[j] != null)
              specFormulas.put(columnNames[j], specFmlInfo[j]);
          }
        }
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  getFCValueList, JFilterCtrlInfo[" + i + "]: " + info);
        IRelationData[] datas = new IRelationData[dataChannels.length];
        JDataChannel[] channels = new JDataChannel[dataChannels.length];
        try
        {
          long filterTime = 0L;
          for (int j = 0; j < dataChannels.length; j++)
          {
            int[] queryIds = dataChannels[j].getComponetQueryIds();
            boolean hasRealtime = false;
            for (int k = 0; k < queryIds.length; k++)
            {
              boolean isRealtime = false;
              JQuery query = dataEngine.getQuery(queryIds[k]);
              if (query instanceof JComponentFilterQuery
                  && ((JComponentFilterQuery) query).isRealtimeQuery()
                  || query instanceof JRawDataQuery && ((JRawDataQuery) query).isRealtimeQuery()
                  || query instanceof JComponentFilterQuery
                  && ((JComponentFilterQuery) query).isIncrementalQuery()
                  || query instanceof JRawDataQuery && ((JRawDataQuery) query).isIncrementalQuery())
              {
                isRealtime = true;
                hasRealtime = true;
              }
              if (isRealtime)
              {
                int groupQueryId = queryManager.getGroupQueryId(queryIds[k]);
                lockedQueryIds.add(Integer.valueOf(groupQueryId));
                queryManager.getLocker(groupQueryId).trylock4getValueList();
              }
            }
            channels[j] = dataChannels[j].deepDup();
            OnScreenFilter filter;
            if (hasRealtime)
            {
              filter = new OnScreenFilter();
              filter.setOriginalData(getOriginalData(info, channels[j], checkCols), channels[j].getColums());
            }
            else
            {
              filter = getOnScreenFilter(info, channels[j], checkCols);
            }
            if (JRLog.isTrace(6))
              filterTime = System.nanoTime();
            filter.filter(channels[j].getOnScreenFlt(), ParameterValueList.NULL_ParameterList, specFormulas);
            datas[j] = filter.getAvailableValues(columnNames);
            if (JRLog.isTrace(6))
              JRLog.trace(6, "DataService:  getFCValueList, OnScreenFilter[" + j + "] elapsed time(ms): "
                  + (System.nanoTime() - filterTime) / 1000000L);
          }
          filterCtrlObjs.add(new FilterCtrlObj(datas, columnNames));
        }
        catch (Exception e)
        {
          throw new DSException(4185, e);
        }
      }
    }
    long toolTime = 0L;
    if (JRLog.isTrace(6))
    {
      toolTime = System.nanoTime();
      JRLog.trace(6, "DataService: ValueListTool start time(ms): " + toolTime / 1000000L);
    }
    JDbBufferData[] valueLists;
    if (filterCtrlObjs.size() > 0)
    {
      valueLists = ValueListTool.getFilterCtrlValLst((JFilterCtrlObj[]) filterCtrlObjs.toArray(new FilterCtrlObj[filterCtrlObjs.size()]),
          mappingName, bIncludeNull, returnType, false);
    }
    else
    {
      JFilterCtrlInfo info = infos[0];
      JDataChannel channel = info.getDataChannel()[0].deepDup();
      OnScreenFilter filter = getOnScreenFilter(info, channel, checkCols);
      filter.filter(channel.getOnScreenFlt(), ParameterValueList.NULL_ParameterList, specFormulas);
      IRelationData availableValues;
      try
      {
        availableValues = filter.getAvailableValues(info.getColumnName());
      }
      catch (Exception e)
      {
        throw new DSException(4185, e);
      }
      FilterCtrlObj obj = new FilterCtrlObj(new IRelationData[]{availableValues}, info.getColumnName());
      DbValue mergedValue = ValueListTool.getMergedValue(new FilterCtrlObj[]{obj}, mappingName);
      DbBufferDataAdapterRelation relation = new DbBufferDataAdapterRelation(availableValues, false,
          new DbValue[0]);
      JRecord record = relation.createCursor().createRecord();
      int lastIndex = relation.getRecordModel().getColDescs().length - 1;
      DbColDesc colDesc = record.getCell(lastIndex).getColDesc();
      RecordModelInfo modelInfo = new RecordModelInfo(new DbColDesc[]{mergedValue.getColDesc(), colDesc});
      DbBufferDataImpl buffer = new DbBufferDataImpl(modelInfo, 0L, 0L, new DbBufferConfigImpl(getResourceStore()));
      if (bIncludeNull)
      {
        mergedValue.setNull();
        JRecord nullRecord = buffer.createCursor().createRecord();
        nullRecord.getCell(mergedValue.getColDesc().getColName()).set(mergedValue);
        ((DbBit) nullRecord.getCell(lastIndex)).set(true);
        buffer.addRecord(nullRecord);
      }
      buffer.finish();
      valueLists = new JDbBufferData[]{buffer};
    }
    if (JRLog.isTrace(6))
    {
      long endTime = System.nanoTime();
      JRLog.trace(6, "DataService:  getFCValueList, end time(ms): " + endTime / 1000000L + " elapsed time(ms): "
          + (endTime - beginTime) / 1000000L + " ValueListTool elapsed time(ms): " + (endTime - toolTime) / 1000000L);
    }
    for (int i = 0; i < lockedQueryIds.size(); i++)
    {
      queryManager.getLocker((Integer) lockedQueryIds.get(i)).consumed();
    }
    return valueLists;
  }

  private IExpression createNotInExpression(String mappingName, ArrayList values) throws DSException
  {
    try
    {
      IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
      IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
      IReference reference = expressionFactory.createReference(mappingName);
      IVariableList list = expressionFactory.createVariableList("ForUnavailableList");
      for (String value : (ArrayList<String>) values)
      {
        list.addConstant(expressionFactory.createConstant(value));
      }
      return expressionFactory.createBinaryConditionExp(operatorFactory.createNotInOp(), reference, list);
    }
    catch (Exception e)
    {
      throw new DSException(4185, e);
    }
  }

  @Override
  public void incrementalRun(int queryId) throws DSException, JRStopEngineException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService:  incremental run by group query id: " + queryId + " system time:"
          + System.currentTimeMillis());
    dataEngine.incrementalExecuteQuery(queryId);
  }

  @Override
  public void execAggQuery(int queryId) throws DSException, JRStopEngineException
  {
    dataEngine.execAggQuery(queryId);
  }

  @Override
  public void destroy(JDataChannel channel)
  {
    int channelId = channel.getChannelId();
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService:  destroy data channel id: " + channelId);
    OnScreenFilter filter = dataChannelManager.getRelationTookit(channelId);
    if (filter != null)
    {
      try
      {
        filter.clear();
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService:  clear OnScreenFilter: " + filter);
      }
      catch (Exception e)
      {
        if (JRLog.isError(2))
          JRLog.error(2, e);
      }
    }
    dataChannelManager.destroy(channelId);
  }

  @Override
  public int registFCQry(FCValLstQuery query) throws DSException
  {
    int nextQueryId = fcQueryIdGenerator.getNextQueryId();
    fcQueries.put(nextQueryId, query);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService registFCQry, query id: " + nextQueryId + " FCQuery: " + query);
    return nextQueryId;
  }

  @Override
  public synchronized DataFragment getFCValueList(int queryId, AdapterInfo adapterInfo) throws DSException
  {
    JDbBufferData[] fcValueList = getFCValueList(queryId);
    try
    {
      return AdapterFactory.createAdapter(adapterInfo, getResourceStore()).extract(fcValueList, adapterInfo);
    }
    catch (Throwable e)
    {
      throw new DSException(4169, e);
    }
  }

  @Override
  public synchronized JDbBufferData[] getFCValueList(int queryId) throws DSException
  {
    FCValLstQuery query = (FCValLstQuery) fcQueries.get(queryId);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService getFCValueList, query id: " + queryId + " fcquery: " + query);
    if (query == null)
      throw new DSException(4269, new Object[]{Integer.valueOf(queryId)});
    JDbBufferData[] datas = (JDbBufferData[]) fcValueLists.get(queryId);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataService getFCValueList, query id: " + queryId + " buffers: " + datas);
    if (datas == null)
    {
      datas = buildFCValueList(query.getFltCtrlInfo(), query.getMappingName(), query.isIncludeNull(),
          query.isCheckCols(), query.getReturnType());
      if (fcCacheQueue.size() == FC_CACHE_SIZE)
      {
        Integer oldest = (Integer) fcCacheQueue.remove(0);
        fcQueries.remove(oldest);
        fcValueLists.remove(oldest);
        if (JRLog.isTrace(5))
          JRLog.trace(5, "DataService getFCValueList, cache queue is full, remove query id: " + oldest);
      }
      fcValueLists.put(queryId, datas);
      fcCacheQueue.add(Integer.valueOf(queryId));
      if (JRLog.isTrace(5))
        JRLog.trace(5, "DataService getFCValueList, query id: " + queryId + " put buffers: " + datas);
    }
    return datas;
  }

  @Override
  public synchronized void unregistFCQry(int queryId) throws DSException
  {
    fcQueries.remove(Integer.valueOf(queryId));
    fcValueLists.remove(Integer.valueOf(queryId));
    if (JRLog.isTrace(5))
      JRLog.trace(5, "DataServcie unresitFCQry, query id: " + queryId);
  }

  @Override
  public VCTCubeViewResult getCubeResult(int queryId) throws DSException, JRStopEngineException
  {
    VCTCubeViewResult vctCubeViewResult = dataEngine.getVCTCubeViewResult(queryId);
    if (JRLog.isTrace(5))
      JRLog.trace(5, "In DataService getCubeResult " + vctCubeViewResult + "  by cubeViewQueryid  " + queryId);
    return vctCubeViewResult;
  }

  private void setCubeInstanceCache(JCubeViewQuery query) throws DSException, JRStopEngineException
  {
    UnifiedBusinessView bv = null;
    JRawDataQuery rootQuery = query.getRootQuery();
    ShareInfo shareInfo = rootQuery.getShareInfo();
    JetUUniverse catalog = rootQuery.getCatalog();
    String dataSourceName = rootQuery.getDataSourceName();
    rootQuery.getQueryName();
    if (catalog != null)
      bv = catalog.getBV(dataSourceName, rootQuery.getBvName());
    if (bv != null)
      bv.getDisplayName();
    boolean hasCube = false;
    JCrdDataFactory crdDataFactory = rootQuery.getExtender().getCrdDataFactory();
    if (crdDataFactory != null && crdDataFactory.hasBVData())
    {
      hasCube = true;
      if (JRLog.isTrace(5))
        JRLog.trace(5, "In DataService setCubeInstanceCache, rawquery which based by cubeviewquery has been set crddatafactory: "
            + crdDataFactory + " to rawQuery " + rootQuery + " , rawQuery id is " + rootQuery.getQueryId());
    }
    if (!hasCube)
    {
      JCubeInstance cube = (JCubeInstance) cubeInstances.get(shareInfo);
      if (JRLog.isTrace(5))
        JRLog.trace(5, "In DataService setCubeInstanceCache, share info is: " + shareInfo + " cubeinstance is: "
            + cube);
      if (cube != null)
      {
        CubeDataFactoryImpl factory = new CubeDataFactoryImpl(cube);
        rootQuery.getExtender().setCrdDataFactory(new CubeDataFactoryImpl(cube));
        hasCube = true;
        if (JRLog.isTrace(5))
          JRLog.trace(5, "In DataService setCubeInstanceCache, set CubeDataFactory " + factory + " to rawQuery "
              + rootQuery + " , rawQuery id is " + rootQuery.getQueryId());
      }
    }
    if (!hasCube)
    {
      CubeViewModel cubeViewModel = query.getCubeViewModel();
      int baseId = query.getBaseId();
      JQuery baseQuery = dataEngine.getQuery(baseId);
      if (baseQuery instanceof JComponentFilterQuery)
        baseId = ((JComponentFilterQuery) baseQuery).getBaseId();
      String[] usedDimensions = cubeViewModel.getSCUsedDimensions();
      String[] usedMeasures = cubeViewModel.getSCUsedMeasures();
      CubeQuery cubeQuery = createSelectedCubeQuery(rootQuery.getBvName(), catalog.getDatabase(dataSourceName), baseId,
          usedDimensions, usedMeasures);
      dataEngine.prepareQuery(new JQuery[]{cubeQuery});
      query.getExtender().setCrdDataFactory(new CubeDataFactoryImpl(dataEngine.getCube(cubeQuery)));
      if (JRLog.isTrace(5))
        JRLog.trace(5, "In DataService setCubeInstanceCache to CubeViewQuery id: " + query.getQueryId() + " CubeQuery "
            + cubeQuery + " , CubeQuery id is " + cubeQuery.getQueryId() + " base id is " + cubeQuery.getBaseId());
      cubeQuery.close();
    }
  }

  @Override
  public void closeCubeCache(ShareInfo info) throws DSException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "In DataService closeCubeCache, share info is: " + info + " existing: "
          + cubeInstances.containsKey(info));
    JCubeInstance cube = (JCubeInstance) cubeInstances.remove(info);
    if (cube != null)
    {
      cube.destroy();
      if (JRLog.isTrace(5))
        JRLog.trace(5, "In DataService closeCubeCache, after cubeinstance destroy, cubeinstance is: " + cube);
    }
  }

  @Override
  public void buildCubeCache(QueryInformation information, ShareInfo info) throws DSException, JRStopEngineException,
      InvalidParameterException
  {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "In DataService buildCubeCache, share info is: " + info + ", queryInformation  is: " + information);
    JRawDataQuery rawQuery = null;
    CubeQuery cubeQuery = null;
    try
    {
      rawQuery = generateCRDQuery(information, info.getUser(), info.getBV(), 3);
      cubeQuery = createFullCubeQuery(rawQuery.getBvName(), rawQuery.getCatalog().getDatabase(rawQuery.getDataSourceName()),
          rawQuery.getQueryId());
      dataEngine.prepareQuery(new JQuery[]{rawQuery, cubeQuery});
      JCubeInstance cube = dataEngine.getCube(cubeQuery);
      cubeInstances.put(info, cube);
      if (JRLog.isTrace(5))
        JRLog.trace(5, "In DataService buildCubeCache, share info is: " + info + ", cube query is: " + cubeQuery
            + " , put cube instance " + cube + " to cube manager.");
    }
    finally
    {
      if (cubeQuery != null)
        cubeQuery.close();
      if (rawQuery != null)
        ((AQuery) rawQuery).close();
    }
  }
}
