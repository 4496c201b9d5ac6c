/*
 * Thin facade that routes query creation and copying to the JQueryFactory, and sending, lookup,
 * results, special fields, data processing, cancelling and closing to the JDataService. It keeps
 * no state beyond those two references, both given at construction, so each call is forwarded
 * directly and exceptions from the delegate reach the caller unchanged.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataservice.api.JDataInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.va.vctData.VCTCubeViewResult;

public class QueryManager {
    /**
     * Source of new and copied query objects; it is never used for sending queries or reading
     * results.
     */
    private JQueryFactory queryFactory;
    /**
     * Answers every call made by query id: lookup, results, special fields, cancel and close.
     */
    private JDataService dataService;

    public QueryManager(JDataService dataService, JQueryFactory queryFactory) {
        this.queryFactory = queryFactory;
        this.dataService = dataService;
    }

    /**
     * Sends the queries in array order. If one throws, the loop stops, and queries earlier in the
     * array have already been sent while later ones have not.
     */
    void prepareQuery(JQuery[] jquery) throws DSException, JRStopEngineException {
        for (int index = 0; index < jquery.length; ++index) {
            JQuery query = jquery[index];
            dataService.sendQuery(query);
        }
    }

    void closeQuery(int queryId) {
        dataService.closeQuery(queryId);
    }

    JIterativeQuery createIterativeQuery(CatalogKey dataSourceProperty) throws DSException, JRStopEngineException {
        return queryFactory.createIteativeQuery(dataSourceProperty);
    }

    HDSRawDataQuery createHDSRawDataQuery() throws DSException, JRStopEngineException {
        return queryFactory.createHDSRawDataQuery();
    }

    JComponentFilterQuery createComponentFilterQuery() throws DSException, JRStopEngineException {
        return queryFactory.createComponentFilterQuery();
    }

    JGroupQuery createGroupQuery() throws DSException, JRStopEngineException {
        return queryFactory.createGroupQuery();
    }

    JCrossTableQuery createCrossTabQuery() throws DSException, JRStopEngineException {
        return queryFactory.createCrossTabQuery();
    }

    JHDSQuery createHDSQuery(CatalogKey dataSourceProperty) throws DSException, JRStopEngineException {
        return queryFactory.createHDSQuery(dataSourceProperty);
    }

    JQuery getQuery(int queryId) throws DSException {
        return dataService.getQuery(queryId);
    }

    /**
     * Returns the root raw query of the query the data service holds under queryId, or null when
     * the service returns no query for that id.
     */
    JRawDataQuery getRootRawQuery(int queryId) throws DSException {
        JRawDataQuery rawQuery = null;
        JQuery query = dataService.getQuery(queryId);
        if (query != null) {
            rawQuery = query.getRootQuery();
        }

        return rawQuery;
    }

    JQuery copyQuery(JQuery query) throws DSException, JRStopEngineException {
        return queryFactory.copy(query);
    }

    /**
     * Group result for the id, as produced by the data service.
     */
    Group getResult(int queryId) throws DSException, JRStopEngineException {
        return dataService.getResult(queryId);
    }

    CrosstabDataResult getCrosstabResult(int queryId) throws DSException, JRStopEngineException {
        return dataService.getCrosstabResult(queryId);
    }

    /**
     * Fetches one special field value of the query's result, selected by the specialField code.
     */
    DbValue getSpecialField(int queryId, int specialField) throws DSException, JRStopEngineException {
        return dataService.getSpecialField(queryId, specialField);
    }

    void dataProcess(JDataInfo dataInfo) throws DSException, JRStopEngineException {
        dataService.dataProcess(dataInfo);
    }

    void cancelQuery(int queryId) throws DSException {
        dataService.cancel(queryId);
    }

    VCTCubeViewResult getVCTCubeViewResult(int queryID) throws DSException, JRStopEngineException {
        return dataService.getCubeResult(queryID);
    }

    JCubeViewQuery createCubeViewQuery() throws DSException, JRStopEngineException {
        return queryFactory.createCubeViewQuery();
    }
}
