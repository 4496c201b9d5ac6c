package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;

/**
 * The ALevelHierarchy is the abstract class for {@link JLevelHierarchy}.
 */
abstract public class ALevelHierarchy extends ASchemaObjectContainer implements JLevelHierarchy {
	//the default value of dimension	
	protected transient JDimension defaultedDimension;	
	
	/**
	 * Construct a ALevelHierarchy
	 */
	protected ALevelHierarchy( String aName, DataSchemaObjectType aType ) throws DSException{
		super( aName, aType );
    }

    /**
     * Returns the same field as getDefaultedDimension, so it is null until setDefaultedDimension
     * is called. The field is transient, so Java serialization does not carry it.
     */
    public JDimension getDimension() throws DSException{
		return defaultedDimension;
    }
    
    public JDimension getDefaultedDimension(){
		return defaultedDimension;
    }
    
    public void setDefaultedDimension( JDimension aDimension ){
		defaultedDimension = aDimension;
    }
}
