/*
 * Serves a query from a cube view result set held by the query info, building all of its relation
 * data in the constructor. initialize stamps the fetch message and reads the attribute container,
 * formula, filter and sort expressions. It then builds either an empty relation or a
 * CubeRelationData over the result set, and can wrap it to append a fetch-time column. It also
 * copies aggregation index pairs into the query extender. execute only restamps fetch times, marks
 * the engine finished and forwards special T2 values, while closeResource closes and drops the
 * result set.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.BVDataQueryInfo;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.olap.core.CubeViewResultSet;
import jet.dataengine8.olap.relational.CubeRelationData;
import jet.dataservice.api.DataServiceConfig;
import jet.formula.JavaFormula;

public class BVDataQueryEngineImpl
  extends ADynamicQueryEngine {

  /**
   * Construct BVDataQueryEngine on the cube view result set of the query info
   * 
   * @param queryinfo
   * @param dsconfig
   * @throws DSException
   */
  public BVDataQueryEngineImpl(BVDataQueryInfo queryinfo, DataServiceConfig dsconfig) throws DSException {
    super(queryinfo, dsconfig);
    if (log.isDebugEnabled()) {
      log.debug(name() + " BVDataQueryEngineImpl(BVDataQueryInfo) construction.");
    }
    // initialize runs after the superclass constructor because it relies on the inherited fetch
    // message, config and special fields being in place.
    initialize(queryinfo);
  }

  /**
   * The attribute container is checked before anything else reads it, because the options, the
   * result set gate and the aggregation indexes all come from it; a null container fails with an
   * IllegalStateException, not a DSException.
   */
  private void initialize(BVDataQueryInfo queryinfo) throws DSException {

    fetchMessage.setSqlStatement(queryinfo.getSqlStatement());
    fetchMessage.setFetchDate(System.currentTimeMillis());
    fetchMessage.setFetchTime(System.currentTimeMillis());

    attributeContainer = queryinfo.getAttributeContainer();
    if (attributeContainer == null) {
      throw new IllegalStateException("attribute container was null");
    }

    if (queryinfo instanceof BVDataQueryInfo) {
      BVDataQueryInfo dynamicQueryInfo = queryinfo;
      // This is the result set that closeCubeViewResultSet later closes and clears.
      cubeViewResultSet = queryinfo.getResultSet();
    }

    javaFormula = queryinfo.getJavaFormula();

    if (javaFormula == null) {
      log.debug("java formula was null");
    }

    // The filter comes from the local conditions and goes into CubeRelationData, while the sort
    // expression is kept for applyLocalConditions.
    filterExpression = getFilterExpression(queryinfo.getLocalConditionsExpression());

    setExpression = getSetExpression(queryinfo.getLocalSortExpression());

    RelationOption options = new RelationOption(
        queryinfo.getOptions(),
        attributeContainer.getAllElements(),
        specialFields);
    options.setDiskStore(dsConfig.getResourceStore().getDiskStore());

    // A no-record query never touches the cube view result set. It gets an empty relation with the
    // columns of the attribute container, and records zero fetched rows in the fetch message.
    if (queryinfo.getOptions().isNoRecrod()) {
      this.relationData = createNoRecordRelationData(queryinfo);
    }
    else {
      // The gate stays null when the container has no functions besides the where formula;
      // otherwise the executed names from the aggregation info are passed on.
      String[] resultSetGate = null;

      if (attributeContainer.getAllFunctionsExceptWhereFormula().length > 0) {
        resultSetGate = attributeContainer.getAggInfos().getExecutedF();

      }

      relationData = new CubeRelationData(
          filterExpression,
          javaFormula,
          attributeContainer,
          queryinfo.getConstantFormulaValues(),
          fetchMessage,
          cubeViewResultSet,
          specialFields,
          resultSetGate, "resultName",
          options);
    }

    // This must follow the branch above, since the fetch-time value is built against whichever
    // relation's metadata was just set, and that relation is then wrapped with the one extra
    // value.
    if (queryinfo.getNeedSystemRefreshTime()) {
      DbValue dbValue = createDbVavalueForFetchTime(fetchMessage.getFetchTime(), relationData
          .getMetaData());
      relationData = createExtendableRelationData("extendFetchTime", relationData,
          new DbValue[] { dbValue });
    }

    // add aggregation index pairs to queryinfo
    HashMap pairs = attributeContainer.getAggInfos().getIndexes();
    // Each aggregation key is copied with its index into the extender's aggregation result info,
    // and a null map skips the loop; values must be Integer or the cast fails.
    if (pairs != null) {
      Set entries = pairs.keySet();
      Iterator i = entries.iterator();

      while (i.hasNext()) {
        AggregationKey key = (AggregationKey) i.next();
        queryinfo.getQueryExtender().getAggResultInfo().addAggInfo(key,
            ((Integer) pairs.get(key)).intValue());
      } // end while
    }

    // The leaf-group flag is copied even when there were no index pairs.
    queryinfo.getQueryExtender()
        .getAggResultInfo()
        .setMatchLeafGroup(attributeContainer.getAggInfos().isMatchLeafGroup());
  }

  /**
   * This is synchronized on the engine, and the close below also locks the result set itself.
   */
  public synchronized void closeResource() throws DSException {
    if (log.isDebugEnabled()) {
      log.debug(name() + " closeResource() begin...");
    }

    closeCubeViewResultSet();

    if (log.isDebugEnabled()) {
      log.debug(name() + "  closeResource() end.");
    }
  }

  /**
   * Any failure from close becomes an IllegalStateException, which the outer catch wraps in
   * DSException 2619. The field is cleared only after a successful close, so a later call finds
   * null and does nothing.
   */
  private void closeCubeViewResultSet() throws DSException {
    try {
      if (cubeViewResultSet != null) {
        synchronized (cubeViewResultSet) {
          try {
            cubeViewResultSet.close();
          }
          catch (Exception ex) {
            throw new IllegalStateException("cube view result set has been closed illegally.");
          }
          cubeViewResultSet = null;
        }
      }
    }
    catch (Exception ex) {
      throw new DSException(2619,
          new Object[] { "close cube view result set error" }, ex);
    }
  }

  /**
   * Nothing is fetched here, because the relation was built in the constructor; this only restamps
   * the fetch times and marks the engine finished.
   */
  public void execute() throws DSException {
    log.info(2616, new Object[] { "DYQ cube query engine start running" });
    if (log.isDebugEnabled()) {
      log.debug(name() + " execute() begin...");
    }

    fetchMessage.setFetchDate(System.currentTimeMillis());
    fetchMessage.setFetchTime(System.currentTimeMillis());

    isFinished = true;
    if (log.isDebugEnabled()) {
      log.debug(name() + " execute() end.");
    }

    // For each special T2 key recorded in the fetch message, its value is handed to the query
    // extender.
    if (fetchMessage.hasSpecialT2()) {
      Vector sp2keys = fetchMessage.getSpecialT2();
      int length = sp2keys.size();
      for (int i = 0; i < length; i++) {
        AggregationKey sp2key = (AggregationKey) sp2keys.get(i);
        queryInfo.getExtender()
            .addSpecialT2Value(sp2key, fetchMessage.getSpecialT2Value(sp2key));
      }
    }
  }

  /**
   * Set in initialize from the query info and cleared once closed.
   */
  private CubeViewResultSet cubeViewResultSet;
  private AttributeContainer attributeContainer;
  private JavaFormula javaFormula;
  private ISetExpression setExpression;
  private ITupleExpression filterExpression;
  private boolean needFetchTime;
  private JRelationMetaData extendableRelationMetaData;

  /**
   * Builds relation metadata from the attribute container and wraps it in a FakeRelationData of 0
   * rows. The fetch message gets equal start and end times and zero fetched records.
   */
  private IRelationData createNoRecordRelationData(DynamicQueryInfo queryinfo) throws DSException {
    RelationMetaData metaData = RelationMetaDataFactory.create("", queryinfo.getAttributeContainer());
    RelationOption option = new RelationOption(queryinfo.getOptions(), metaData.getAttributes(), specialFields);
    option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
    IRelationData relationData = new FakeRelationData("", 0, metaData, option);
    try {
      fetchMessage.setFetchStartTime(System.currentTimeMillis());
      fetchMessage.setFetchEndTime(System.currentTimeMillis());
      fetchMessage.setTotalFetchedRecord(0);

    }
    catch (Exception ex) {

    }
    return relationData;
  }

  /**
   * True when the query info type contains every bit of either mask; for example a type of 0x14001
   * matches the first mask.
   */
  private boolean isSpecialQueryType() {
    if ((queryInfo.queryInfoType() & 0x14000) == 0x14000) {
      return true;
    }
    if ((queryInfo.queryInfoType() & 0x24000) == 0x24000) {
      return true;
    }

    return false;
  }

  /**
   * Runs the kept sort expression through the condition tool. If the resulting relation can hear
   * cancels, it is registered so a cancel reaches it.
   */
  private IRelationData applyLocalConditions(IRelationData relationData) throws DSException {

    RelationConditionTool tool = RelationConditionTool.getInstance(
        setExpression,
        attributeContainer,
        javaFormula,
        specialFields);
    IRelationData newRelationData = tool.doAction(relationData);

    if (newRelationData instanceof JCancelListener)
      setCancelListener((JCancelListener) newRelationData);

    return newRelationData;
  }

  public int type() {
    return 264192;
  }
  
  /**
   * Builds the label used in the debug logs. The fields stay at "" and -1 when queryInfo is null
   * or not a BVDataQueryInfo, or when a getter throws, since any Throwable is caught; that gives,
   * for example, BVDataQueryEngineImpl(dataSourceName:/queryName:/rid:-1/type:-1).
   */
  public String name()
  {
	  String ds_name = "";
	  String query_name = "";
	  int rid = -1;
	  int query_type = -1;
	  
	  if( queryInfo != null )
	  {
		  try
		  {
			  if(queryInfo instanceof BVDataQueryInfo)
			  {
				  BVDataQueryInfo dqi = (BVDataQueryInfo)queryInfo;
				  ds_name = dqi.getDataSourceName();
				  query_name = dqi.getQueryName();
				  rid = dqi.getRawDataId();
				  query_type = dqi.queryInfoType();
			  }
		  }
		  catch(Throwable t)
		  {
			  
		  }
	  }
	  return "BVDataQueryEngineImpl(dataSourceName:" + ds_name + "/queryName:" + query_name + "/rid:" + rid + "/type:" + query_type + ")";
  }
}
