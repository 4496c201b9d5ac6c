package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JDimensionHierarchy;

/**
 * The JDimensionHierarchyImpl implements the JDimensionHierarchy.
 */
public class DimensionHierarchyImpl extends ASchemaObjectContainer implements JDimensionHierarchy {
	
    public DimensionHierarchyImpl( java.lang.String aName ) throws DSException {
		super( aName, DataSchemaObjectType.DIMENSIONHIERARCHY );
		// DIMENSION is the content type that getDimensions and getDimension look up by.
		addContentType( DataSchemaObjectType.DIMENSION );
    }

    public DimensionHierarchyImpl( DimensionHierarchyImpl aHierarchy ) throws DSException {
		this( aHierarchy.getName() );
		// getDimensions already returns copies, and setDimensions copies each one again. The new
		// hierarchy therefore shares no dimension objects with the source.
		setDimensions( aHierarchy.getDimensions() );
    }

    public void setDimensions( JDimension[] aDimensions ) throws DSException {
		// Existing content is cleared first, so this replaces rather than appends. Each dimension
		// is stored as a copy, so later changes to the caller's objects do not reach this
		// hierarchy.
		super.removeAllContentElements();
		for ( JDimension dimension : aDimensions ) {
		    super.addContentElement( dimension.copy() );
		}
    }

    /**
     * Get all of the dimensions in this DimensionHierarchyImpl object.
     * @return  an array of dimensions of this DimensionHierarchyImpl object
     * @exception DSException  runtime exception
     *
     * @see JDimension
     * @see #setDimensions
     */
    public JDimension[] getDimensions() throws DSException{
		// Callers get copies, so editing a returned dimension does not change the stored one.
		JDimension[] ret = ( JDimension[] ) super.getAllContentElementsInTypedNameSpace( DataSchemaObjectType.DIMENSION, new JDimension[0] );
		int len = ret.length;
		for( int i = 0; i < len; i++ ){
            ret[i] = (JDimension)ret[i].copy();
		}

		return ret;
    }

    public void addDimension( JDimension aDimension ) throws DSException{
		super.addContentElement( aDimension.copy() );
    }

    /**
     * Remove the specified dimension.
     * @param aDimension  the dimension that will be removed
     * @exception DSException  runtime exception
     */
    public void removeDimension( JDimension aDimension ) throws DSException{
		super.removeContentElement( aDimension );
    }

    public JDimension getDimension( String aDimensionName ) throws DSException{
		// Returns a copy, so changes to the result are not stored.
		return (JDimension) ( ( JCubeMetaData ) super.getContentElementInTypedNameSpace( DataSchemaObjectType.DIMENSION, aDimensionName ) ).copy();
    }

    public JDimensionHierarchy copy() throws DSException{
		return new DimensionHierarchyImpl( this );
    }
}
