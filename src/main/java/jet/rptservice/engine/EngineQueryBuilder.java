package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * <p> This class used to create Query object for a data resource.
 */
public class EngineQueryBuilder implements IQueryBuilder
{
    /**
     * Passed to a fresh DataSetQueryBuilder on every build call. This class keeps no other state.
     */
    private JRptSetEngine rptSetEngine;

    /**
     * Package-private, so instances are created only within jet.rptservice.engine.
     */
    EngineQueryBuilder(JRptSetEngine instance)
    {
        this.rptSetEngine = instance;
    }

    /**
     * <p> This method is used to create JRawDataQuery for named data
     * source in report, and its return type is <code>JRawDataQuery</code>.
     * 
     * @param inQueryFactory the JRawDataQuery factory which is used to create
     * JRawDataQuery.
     * @param catalogKey the catalog key.
     * @param dataSourceName the name of data source.
     * @param sortExp the sorting expression.
     * @param isLocalSort the boolean type flag which indicates whether used
     *            local sorting.
     * @return JRawDataQuery
     * @throws JRScheduleException
     */
    public JRawDataQuery buildRawQuery(JQueryFactory inQueryFactory,
            CatalogKey catalogKey, String dataSourceName, ISortExpression sortExp,
            boolean isLocalSort) throws JRScheduleException
    {
        // The level check avoids building the trace string when level 6 tracing is off.
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "EngineQueryBuilder" +
                    ".buildRawQuery()..., dataSetName: " + dataSourceName +
                    "useDataBlock: " + isLocalSort);
        }
        // Unlike buildCubeQuery, nothing is caught here. Any checked exception from the delegate
        // must already be a JRScheduleException to pass through this signature.
        JRawDataQuery q  = new DataSetQueryBuilder(rptSetEngine).buildRawQuery(inQueryFactory, catalogKey,
                dataSourceName, sortExp, isLocalSort);
        if(JRLog.isTrace(6))
        {
            // The returned query is logged through its toString, which may be null.
            JRLog.trace(6, "End of EngineQueryBuilder.buildRawQuery(), return: " + q);
        }
        return q;
    }

    /**
     * <p>
     * This method is used to create JCubeQuery for named data source in
     * report, and its return type is <code>JCubeQuery</code>.
     * 
     * @param inQueryFactory the query factory which is used to create
     *            JCubeQuery.
     * @param dataSourceName the name of data source.
     * @return JCubeQuery
     * @throws JRScheduleException
     */
    public JCubeQuery buildCubeQuery(JQueryFactory inQueryFactory,
            String dataSourceName) throws JRScheduleException
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "EngineQueryBuilder" +
                    ".buildCubeQuery()..., dataSetName: " + dataSourceName);
        }
        DataSetQueryBuilder builder = new DataSetQueryBuilder(rptSetEngine);
        // Stays null only if the delegate itself returns null.
        JCubeQuery cubeQuery = null;
        try
        {
            cubeQuery = builder.buildCubeQuery(inQueryFactory, dataSourceName);
        }
        catch (DSException e)
        {
            // The DSException is wrapped with the data source name as its message parameter and
            // kept as the cause.
            throw new JRScheduleException(220028, new String[]{dataSourceName}, e);
        }
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of EngineQueryBuilder.buildCubeQuery(), return: " + cubeQuery);
        }
        return cubeQuery;
    }

    /**
     * Not supported by this builder; always returns null.
     */
    public JIterativeQuery buildIterativeQuery(JQueryFactory inQueryFactory,
            String dataSourceName, String sortField, String trendField)
            throws JRScheduleException
    {
        // Callers get null rather than an exception, so they must check the result before using
        // it.
        return null;
    }

    /**
     * Not supported by this builder; always returns null.
     */
    public JComponentFilterQuery buildComponentQuery(JQueryFactory factory,
            String tableName, String dataSource, String dataSet)
            throws JRScheduleException
    {
        return null;
    }

    /**
     * Not supported by this builder; always returns null.
     */
    public JGroupQuery buildGroupQuery(JQueryFactory inQueryFactory,
            String dataSetName, String iCubeRsdFile,
            String inputRawIdxFile, int idatasetQueryPolicy)
            throws JRScheduleException
    {
        return null;
    }

    /**
     * Not supported by this builder; always returns null.
     */
    public JHDSQuery buildHDSQuery(JQueryFactory inQueryFactory,
            CatalogKey catalogKey, String crosstabName,
            String modelSourceName, String queryResourceName,
            boolean isXTabInversed) throws JRScheduleException
    {
        return null;
    }

    /**
     * Not supported by this builder; always returns null.
     */
    public JCrossTableQuery buildCrossTabQuery(JQueryFactory queryFactory,
            String modelSourceName, String queryResourceName,
            String xTabDatasource) throws JRScheduleException
    {
        return null;
    }
}
