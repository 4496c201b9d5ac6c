/*
 * Runs a query against a data source through ResultSetTools and exposes the rows as relation data.
 * execute picks one of three paths. A no-record query gets an empty fake relation. Fast pass
 * streams the result set directly. Otherwise the rows go into a pooled relation, which can be
 * sorted by the local sort expression. A fetch-time column and special T2 values may then be
 * added. cancel goes to the relation's cancel listener or, failing that, to ResultSetTools, and
 * close releases the relation, the result set and the tools.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.relational.swap.RowDataPoolListener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DataSourceQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;
import jet.dataservice.api.DataServiceConfig;

public class DataSourceQueryEngineImpl extends AQueryEngine implements DataSourceQueryEngine {
  private static final String ENGINE_NAME = "DataSourceQueryEngineImpl";

  public DataSourceQueryEngineImpl(DataSourceQueryInfo queryinfo, DataServiceConfig dsconfig) {
    super(queryinfo, dsconfig);
  }

  /**
   * Close the relation data and release all the resource in this query engine.
   * 
   * @throws DSException
   */
  public void close() throws DSException {
    // The relation is closed before the result set and tools are released.
    if (relationData != null) {
      relationData.close();
    }
    closeResource();
  }

  /**
   * A SQLException on close is only logged. The finally block always clears rs and closes the
   * tools, so the tools are released even when closing the result set fails.
   */
  public void closeResource() throws DSException {
    try {
      if (rs != null) {
        rs.close();
      }
    }
    catch (SQLException e) {
      if (log.isDebugEnabled()) {
        log.debug("Close ResultSet Error ! " + e.getMessage());
      }
    }
    finally {
      rs = null;
      if (resultSetTools != null) {
        resultSetTools.close();
      }
    }

  }

  /**
   * Return the type of this query engine
   * 
   * @return the data source query engine type
   */
  public int type() {
    return 131072;
  }

  /**
   * Invoke the actual query execution
   * 
   * @throws DSException
   */
  public void execute() throws DSException {

    // Each branch below has a finally that calls deIndent, keeping the log indentation paired even
    // when a DSException is caught.
    log.indent(ENGINE_NAME);

    // This local shadows the inherited field with the data source specific type.
    DataSourceQueryInfo queryInfo = (DataSourceQueryInfo) this.queryInfo;
    QueryOption options = queryInfo.getOptions();

    // record start time and date
    fetchMessage.setFetchDate(System.currentTimeMillis());
    fetchMessage.setFetchTime(System.currentTimeMillis());

    // build an empty relation or execute sql
    if (options.isNoRecrod()) {
      // mark this query is a no-record-query
      rs = null;
      // On a no-record query no SQL runs, so the IO time is 0 and the statement is empty. A
      // DSException while building the fake relation sets isError and can leave relationData null.
      fetchMessage.setIoTime(0);
      fetchMessage.setSqlStatement("");
      try {
        RelationMetaData metaData = RelationMetaDataFactory.create("", queryInfo.getAttributeContainer());
        JAttribute[] atts = metaData.getAttributes();
        RelationOption relOpt = new RelationOption(options, atts, specialFields);
        relOpt.setDiskStore(dsConfig.getResourceStore().getDiskStore());

        relationData = new FakeRelationData("", 0, metaData, relOpt);
        fetchMessage.setFetchStartTime(System.currentTimeMillis());
        fetchMessage.setFetchEndTime(System.currentTimeMillis());

        if (log.isDebugEnabled()) {
          log.debug("This is NoRecord Query!");
        }
      }
      catch (DSException e) {
        // record error info here and falls in to the below finally section
        isError = true;
      }
      finally {
        log.deIndent(ENGINE_NAME);
      }
    }
    else {
      try {

        resultSetTools = new ResultSetTools();
        // rs is kept on the engine so that closeResource can close it later.
        rs = resultSetTools.getResultSet(queryInfo);

        // get the io time
        fetchMessage.setIoTime(resultSetTools.getIOTime());
        fetchMessage.setSqlStatement(queryInfo.getSqlStatement());

        // The metadata comes from both the live result set and the attribute container.
        RelationMetaData metaData = RelationMetaDataFactory.create("", rs, queryInfo.getAttributeContainer());
        JAttribute[] atts = metaData.getAttributes();
        RelationOption relOpt = new RelationOption(options, atts, specialFields);
        relOpt.setDiskStore(dsConfig.getResourceStore().getDiskStore());

        /*
         * fast pass: the result set is streamed directly without local sort.
         */

        if (options.isFastPass()) {
          // This check runs only when assertions are enabled.
          assert queryInfo.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! "
              + queryInfo.getLocalSortExpression().toString();
          // The engine registers as a close-resource listener, and the streaming relation becomes
          // the target for cancel.
          ResultSetStreamRelationData relData = new ResultSetStreamRelationData(queryInfo
              .getLocalConditionsExpression(), queryInfo.getJavaFormula(), queryInfo
              .getAttributeContainer(), queryInfo.getConstantFormulaValues(), relOpt, false,
              fetchMessage, metaData);
          relData.addCloseResourceListener(this);
          this.relationData = relData;
          cancelListener = relData;
        }
        else {

          // The logged time covers only building the pool and registering its listener.
          long startTime = System.currentTimeMillis();
          Relation4ResultSetPool relData;

          relData = new Relation4ResultSetPool(queryInfo.getLocalConditionsExpression(),
              queryInfo.getJavaFormula(), queryInfo.getAttributeContainer(), relOpt,
              queryInfo.getConstantFormulaValues(), fetchMessage);

          // The registered pool listener does nothing when the fetch completes.
          relData.addRowDataPoolListener(new RowDataPoolListener() {
            public void fetchDataCompleted() {
            }
          });
          if (log.isDebugEnabled()) {
            log.debug("Fetch ResultSet Time for swap :" + (System.currentTimeMillis() - startTime)
                + " ms");
          }

          relData.addCloseResourceListener(this);

          // With a sort expression, the exposed relation is the condition tool's result, but
          // cancels still go to the underlying pool.
          if (queryInfo.getLocalSortExpression() != null) {
            RelationConditionTool tool = RelationConditionTool.getInstance(queryInfo
                .getLocalSortExpression(), queryInfo.getAttributeContainer(), queryInfo
                .getJavaFormula(), queryInfo.getSpecialFields());
            this.relationData = tool.doAction(relData);
          }
          else {

            this.relationData = relData;
          }
          cancelListener = relData;
        }

      }
      catch (DSException e) {
        // The failure is recorded only in isError; relationData may stay null, and the steps below
        // check for that.
        isError = true;
      }
      finally {
        log.deIndent(ENGINE_NAME);
      }
    }

    // extend the relation with a fetch time column
    if (this.queryInfo.getNeedSystemRefreshTime() && relationData != null) {
      // This runs only when refresh time is requested and a relation exists. The value is built
      // from the fetch start time and appended as one extra column.
      DbValue dbValue = createDbVavalueForFetchTime(fetchMessage.getFetchStartTime(), relationData
          .getMetaData());
      relationData = createExtendableRelationData("extendFetchTime", relationData,
          new DbValue[] { dbValue });
    }//end if

    // pass the special T2 values to the query extender
    if (fetchMessage.hasSpecialT2()) {
      // For each special T2 key recorded in the fetch message, its value is handed to the
      // extender.
      Vector sp2keys = fetchMessage.getSpecialT2();
      int length = sp2keys.size();
      for (int i = 0; i < length; i++) {
        AggregationKey sp2key = (AggregationKey) sp2keys.get(i);
        this.queryInfo.getExtender().addSpecialT2Value(sp2key,
            fetchMessage.getSpecialT2Value(sp2key));
      }
    }//end if
  }

  /**
   * The event is always stored. The call goes to the relation's cancel listener when one exists,
   * else to ResultSetTools, each under its own lock. A DSException is logged and rethrown, and
   * when neither target exists only the event is stored.
   */
  public void cancel(CancelEvent cancelEvent) throws DSException {
    this.cancelEvent = cancelEvent;
    if (cancelListener != null) {
      synchronized (cancelListener) {
        try {
          cancelListener.cancel(cancelEvent);
        }
        catch (DSException dse) {
          if (log.isDebugEnabled()) {
            log.debug("Cancel relation data error occurs!");
          }
          throw dse;
        }
      }
    }
    else if (resultSetTools != null) {
      synchronized (resultSetTools) {
        try {
          resultSetTools.cancel(cancelEvent);
        }
        catch (DSException dse) {
          if (log.isDebugEnabled()) {
            log.debug("Cancel relation data error occurs!");
          }
          throw dse;
        }
      }
      if (log.isDebugEnabled()) {
        log.debug(getClass().getName() + " is canceled!");
      }
    }
  }

  /**
   * Created on each execute that is not a no-record query; closed by closeResource.
   */
  protected ResultSetTools resultSetTools;

  protected ResultSet rs;

  protected JCancelListener cancelListener;
}
