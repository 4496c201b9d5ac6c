package jet.dataservice.impl;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.api.crd.CRDResult;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCrdDataFactory;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataengine8.query.AQuery;
import jet.dataservice.api.autocachekey.JAutoCacheKey;

/**
 * This class is the implementation for CRDDataFactory. From this class, we can get the ResultSet of
 * the raw query from CRD(CRDManager).
 */
public class AutoCRDDataFactoryImpl implements JCrdDataFactory {

    /**
     * The query is prepared and registered under autoCacheKey only when CRDManager has no auto
     * cache result for that key.
     */
    JRawDataQuery autoQuery;

    QueryKeyManager queryKeyManager;

    DataEngineImpl dataEngine;

    CRDManager crdManager;

    JAutoCacheKey autoCacheKey;

    int rawQueryId = -1;

    /**
    * Constructor.
    *
    * @param query a raw query.
    * @param autoCacheKey auto cache result key.
    * @param queryKeyManager an instance of QueryKeyManager.
    * @param de data engine.
    * @param crdManager an instance of CRDManager.
    * @param rawQueryId the raw query id.
    */
    AutoCRDDataFactoryImpl(JRawDataQuery query, JAutoCacheKey autoCacheKey,
                           QueryKeyManager queryKeyManager, DataEngineImpl de,
                           CRDManager crdManager, int rawQueryId) {
        this.autoQuery = query;
        this.queryKeyManager = queryKeyManager;
        this.dataEngine = de;
        this.crdManager = crdManager;
        this.autoCacheKey = autoCacheKey;
        this.rawQueryId = rawQueryId;
    }

    /**
    * Gets the result set. If CRDManager holds an auto cache result for the key, its detail result
    * is used; otherwise the auto query is prepared and its detail result is registered in
    * CRDManager.
    *
    * @return ResultSet of the auto query.
     * @throws jet.dataengine.api.DSException an exception during getting result set.
     */
    public ResultSet getResultSet() throws DSException {
        ResultSet autoData = null;
        // A cache hit reuses the stored detail result and skips query preparation entirely.
        CRDResult autoResult = crdManager.getAutoCacheResult(this.autoCacheKey);
        try {
            if (autoResult != null) {
                DataResultImpl dr = (DataResultImpl)autoResult.generateDataResult(false);
                autoData = (ResultSetAdapterRelationData)dr.getResultSet();
                // The result set is taken before releaseDataResult, pairing the generateDataResult
                // call above.
                autoResult.releaseDataResult();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                                "AutoCRDDataFactory use auto detail CRD by auto cache key :" +
                                autoCacheKey + " raw query id: " + rawQueryId);

                }
            } else {
                // Runs before prepareQuery; the returned id is not kept, and the relation is later
                // looked up by autoQuery.getQueryId().
                queryKeyManager.getQueryId((AQuery)autoQuery);
                ((AQuery)autoQuery).setManager(dataEngine.getQueryManager());
                // The query is given the engine's query manager before preparing, so the relation
                // can be fetched by its id afterwards.
                dataEngine.prepareQuery(new JQuery[]{autoQuery});
                IRelationData data = dataEngine.getRelation(autoQuery.getQueryId());
                DataResultImpl impl = new DataResultImpl(data, 1, null);
                autoData = impl.getResultSet();
                // The returned result set comes from the same DataResultImpl that is registered
                // here.
                boolean ret = crdManager.registerDataResult(autoCacheKey, impl);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                                "AutoCRDDataFactory registAuto data result is : " + impl +
                                " autoQuery : " + autoQuery + " auto cache key is :" +
                                autoCacheKey + " raw query id :" + rawQueryId + " registerDataResult: " + ret);
                }
                // The query is closed only when registration succeeded; otherwise it stays open.
                if (ret) {
                    ((AQuery)autoQuery).close();
                }
            }
        } catch (Exception ex) { 
            // Any failure on either path, including the casts, becomes DSException 4176.
            throw new DSException(4176, ex);
        }
        return autoData;
    }

    /**
     * Always true, because getResultSet either reuses a cached result or builds one.
     */
    public boolean hasResultSet() {
        return true;
    }

    /**
    * Gets the cube instance.
    *
    * @return cube instance, null is returned.
    */
    public JCubeInstance getBVData() throws DSException {
        return null;
    }

    /**
    * Whether there is cube data available.
    *
    * @return return false if no cube data.
    */
    public boolean hasBVData() {
        return false;
    }

    /**
    * Gets the result set as DetailBV.
    *
    * @return result set as DetailBV, always null.
    */
    public ResultSet getDetailBV() throws DSException {
        return null;
    }

    /**
    * Whether there is DetailBV data available.
    *
    * @return always false.
    */
    public boolean hasDetailBV() {
        return false;
    }
}
