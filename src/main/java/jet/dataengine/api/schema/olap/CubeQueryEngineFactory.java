/*
 * Creates cube query engines: getInstance wraps the query, relation data and resource store in a
 * new CubeQueryEngineImpl.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.resstore.ResourceStore;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine8.olap.core.CubeQueryEngineImpl;

public class CubeQueryEngineFactory {

    public static JCubeQueryEngine getInstance(JCubeQuery cubeQuery,
            IRelationData rData,
            ResourceStore res) throws DSException {

        // Every call builds a new engine, and nothing is cached or shared between callers.
        return new CubeQueryEngineImpl(cubeQuery, rData, res);

    }

}
