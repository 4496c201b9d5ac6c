/*
 * Detail-information cube metadata that carries a relation and a default attribute inherited from
 * ACubeMetaData, and can be turned into a dimension, a measure or another detail information. Each
 * conversion builds a fresh object of the target kind under the same name and hands over only
 * those two values. Converting to detail information is the same as copy.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

/**
 * The JDetailInformationImpl represents the additional attribute information provided
 *      with a dimension or a measure.
 */
public class DetailInformationImpl extends ACubeMetaData implements JDetailInformation {
	
    /**
     * Key passed to log.indent and log.deIndent so that the nested super.dump output is grouped
     * under this object.
     */
    private static final String DETAILINFORMATION = "DetailInformationImpl";
    /**
     * Construct a empty DetailInformationImpl object.
     * @exception DSException  runtime exception
     */
    public DetailInformationImpl( String name ) throws DSException{
		super( name, DataSchemaObjectType.DETAILINFORMATION );
    }

    public JCubeMetaDataType getCubeMetaDataType() throws DSException{
		return JCubeMetaDataType.DETAILINFORMATION;
    }

    /**
     * The dimension setter wraps the default attribute in a new Attribute, so the result does not
     * share that object, while the relation is shared by reference.
     */
    public JCubeMetaData convertToDimension() throws DSException{
		DimensionImpl impl = new DimensionImpl( getName() );
		impl.setRelation( relation );
		impl.setDefaultAttribute( defaultAttribute );
		return impl;
    }

    public JCubeMetaData convertToMeasure() throws DSException{
		MeasureImpl impl = new MeasureImpl( getName() );
		impl.setRelation( relation );
		impl.setDefaultAttribute( defaultAttribute );
		return impl;
    }

    public JCubeMetaData convertToDetailInfo() throws DSException{
		return copy();
    }

    /**
     * The fields are assigned directly, so the copy shares both the relation and the default
     * attribute instances with this object.
     */
    public JCubeMetaData copy() throws DSException{
		DetailInformationImpl impl = new DetailInformationImpl( getName() );
		impl.relation = relation;
		impl.defaultAttribute = defaultAttribute;
		return impl;
    }

    public void dump(){
        log.debug("benig DetailInformationImpl");
        log.indent(DETAILINFORMATION);
		super.dump();
        log.deIndent(DETAILINFORMATION);
        log.debug("end DetailInformationImpl");
    }

    public boolean equals( Object aObject ){
		if ( this == aObject )
			return true;
		if ( aObject == null )
			return false;
		if ( !( aObject instanceof DetailInformationImpl ) )
			return false;

		DetailInformationImpl another = ( DetailInformationImpl ) aObject;
		// Equality rests only on the default attribute, so two detail informations with different
		// names but equal default attributes compare equal.
		if ( !defaultAttribute.equals( another.getDefaultAttribute() ) )
			return false;
		return true;
    }
}
