package jet.dataengine8.olap.resource;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.JOlapSchema;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionMetaData;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;
import jet.dataengine8.olap.metadata.MemberObjectFactoriesImpl;
import jet.dataengine8.olap.query.querycoremodel.ConstantImpl;
import jet.dataengine8.olap.query.querycoremodel.DimensionViewImpl;
import jet.dataengine8.olap.query.querytransaction.QueryTransactionManagerImpl;

/**
 * Interface for setting access to a collection of schemas. Refers to a connection
 * to an external olap data source.
 *
 */
public class ConnectionImpl implements Connection
{
	/**
	 * No method in this class adds to the list, so the schemas must be supplied from elsewhere in
	 * this package.
	 */
	private LinkedList schemas;
	private JOlapSchema currentSchema;
	
	/**
	 * Package-private constructor: only classes in this package can create connections.
	 */
	ConnectionImpl()
	{
	    schemas = new LinkedList();
	}

	public void abort()
	{
	}

	public void close() throws DSException
	{
	    // Hands the connection back to the pool instead of ending it; the schema list and current
	    // schema are kept.
	    ConnectionPool.instance().releaseConnection( this );
	}

	/**
	 * Connection metadata is not supported.
	 *
	 * @exception UnsupportedOperationException always.
	 */
	public ConnectionMetaData getMetaData() throws DSException
	{
	    throw new UnsupportedOperationException();
	}

	/**
	 * Returns a collection of schemas objects this specifies a
	 * a list of schemas currently available with the Connection object.
	 *
	 * @return a collection of the available schema objects.
	 */
	public List getSchemas() throws DSException
	{
	    // Returns a copy, so callers cannot add or remove schemas through it.
	    return new LinkedList( schemas );
	}

	/**
	 * Returns the current schema; the first available schema becomes
	 * current if none was set.
	 *
	 * @return the current schema
	 * @throws DSException
	 */
	public JOlapSchema getCurrentSchema() throws DSException
	{
	    // Once chosen, the current schema stays fixed. Schemas added later do not replace the one
	    // taken from the head of the list.
	    if( currentSchema != null )
		return currentSchema;
	    else
	    {
		// With no schemas at all, this throws OLAPException 3080 and never returns null.
		if( !schemas.isEmpty() )
		{
		    currentSchema = ( JOlapSchema )schemas.get( 0 );
		    return currentSchema;
		}
		else
		    throw new OLAPException( 3080 );
	    }
	}

	/**
	 * Sets the current schema to a new one.
	 *
	 * @param schema The new schema to use for operations on the Connection
	 * @throws DSException
	 */
	public void setCurrentSchema(JOlapSchema schema) throws DSException
	{
	    // Null is rejected first, so schema.getName() in the 3081 message below cannot fail.
	    if( schema == null )
		throw new IllegalArgumentException();
	    
	    // Membership uses equals. Only a schema already in the list can become current.
	    if( schemas.contains( schema ))
		this.currentSchema = schema;
	    else
		throw new OLAPException( 3081, new String[]{schema.getName()} );
	}

	public Collection getDimensions() throws DSException
	{
	    return null;
	}

	public Collection getCubes() throws DSException
	{
	    return null;
	}
	
	/**
	 * Cube views are not created by this connection.
	 *
	 * @return null
	 */
	public CubeView createCubeView( JCube cube ) throws DSException
	{
	    return null;
	}

	/**
	 * Creates a dimension view object that can map members of a given dimension
	 * along an edge of an entity to qualify a cube for execution.
	 *
	 * @return a DimensionView object for the desired dimension.
	 */
	public DimensionView createDimensionView( JDimension dimension ) throws DSException
	{
	    // A new view is made on every call; nothing is cached per dimension.
	    return new DimensionViewImpl( dimension );	
	}

	/**
	 * Requires a current schema; no edge view is created.
	 *
	 * @return null
	 */
	public EdgeView createEdgeView( ) throws DSException
	{
	    // Called only for its exception: it throws 3080 when no schema exists, and the returned
	    // value is discarded.
	    getCurrentSchema();
	    return null;
	}

	/**
	 * Creates a constant used for holding constant values.
	 *
	 * @return a constant object
	 */
	public Constant createConstant( ) throws DSException
	{
	    return new ConstantImpl();
	}

	/**
	 * Create a factory able to create a member object of any given type defined
	 * by the MemberType class.
	 *
	 * @return a member factory
	 */
	public MemberObjectFactories getMemberObjectFactories( ) throws DSException
	{
	    // Every connection shares the instance returned by getInstance.
	    return MemberObjectFactoriesImpl.getInstance();
	}

	/**
	 * Gets a QueryTransaction Manager for the Connection. A new QueryTransaction
	 * Manager is created on each call.
	 *
	 * @return a QueryTransaction Manager
	 */
	public QueryTransactionManager getQueryTransactionManager() throws DSException
	{
	    // Managers are not shared, so transactions from different calls do not see each other.
	    return new QueryTransactionManagerImpl();
	}

	/**
	 * Cube creation is not supported.
	 *
	 * @return null
	 */
	public JCube createCube(String name) throws DSException
	{
		return null;
	}

	/**
	 * Cube creation is not supported.
	 *
	 * @return null
	 */
	public JCube createCube(String name, Object value) throws DSException
	{
		return null;
	}

	public Collection getDetailInfo() throws DSException
	{
		return null;
	}

	/**
	 * The connection specification is ignored.
	 *
	 * @param spec
	 * @throws DSException
	 */
	public void initConnectionSpec(ConnectionSpec spec) throws DSException
	{
		
	}
}
