/*
 * Declares the factory methods for each query kind the data engine uses: cube view, data source,
 * iterative, HDS raw data, component filter, HDS, group, cross tab and cube, plus copy for an
 * existing query. Three of them take a CatalogKey, and every method may throw DSException.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.query.HDSRawDataQuery;

/**
 * JQueryFactory is used to create different type of query instance
 */
public abstract interface JQueryFactory {
    public abstract JCubeViewQuery createCubeViewQuery() throws DSException;

    public abstract JDataSourceQuery createDataSourceQuery(CatalogKey key) throws DSException;
    public abstract JIterativeQuery createIteativeQuery(CatalogKey key) throws DSException;

    public abstract HDSRawDataQuery createHDSRawDataQuery() throws DSException;

    public abstract JComponentFilterQuery createComponentFilterQuery() throws DSException;

    public abstract JHDSQuery createHDSQuery(CatalogKey key) throws DSException;

    public abstract JGroupQuery createGroupQuery() throws DSException;

    public abstract JCrossTableQuery createCrossTabQuery() throws DSException;

    public abstract JCubeQuery createCubeQuery() throws DSException;

    /**
     * Returns the base JQuery type whatever kind is passed in, so the concrete query type is not
     * carried by the signature.
     */
    public abstract JQuery copy(JQuery query) throws DSException;
}
