package jet.dataengine.api.schema.olap.resource;

import java.util.Collection;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.JOlapSchema;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;

/**
 * Through Abortable, abort is available alongside close. abort declares no DSException, while
 * close does.
 */
public interface Connection extends Abortable {
    void close() throws DSException;
	ConnectionMetaData getMetaData() throws DSException;
	List getSchemas() throws DSException;
    JOlapSchema getCurrentSchema() throws DSException;
    /**
     * The createCube methods work on the schema set here, so set it before creating cubes.
     */
    void setCurrentSchema(JOlapSchema schema) throws DSException;
    /**
     * Raw collections, so callers must cast the elements themselves.
     */
    Collection getDimensions() throws DSException;
    Collection getCubes() throws DSException;
    /**
     * Factory methods for query view objects. Each declares DSException.
     */
    CubeView createCubeView(JCube cube) throws DSException;
    DimensionView createDimensionView(JDimension dimension) throws DSException;
    EdgeView createEdgeView() throws DSException;

    Constant createConstant() throws DSException;

    MemberObjectFactories getMemberObjectFactories() throws DSException;

    QueryTransactionManager getQueryTransactionManager() throws DSException;
  
    /**
     * Create new JCube on current schema with specified name
     * @param name String
     * @return JCube
     */
    JCube createCube(String name) throws DSException;
  
    /**
     * Create new JCube on current schema with specified name and properties
     * @param name String
     * @param value properties (may be null)
     * @return JCube
     */
    JCube createCube(String name, Object value) throws DSException;

    /**
     * detail info for client representation.
     */
    public Collection getDetailInfo() throws DSException;

    void initConnectionSpec(ConnectionSpec spec) throws DSException;
};
