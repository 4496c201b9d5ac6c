package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;

/**
 * The JMemberSelection is the base interface for member selections such as Levels.
 *
 */
public interface JMemberSelection extends JSchemaObject {
	
/**
 * Get dimension.
 * @exception DSException  runtime exception
 */    
    JDimension getDimension() throws DSException;

	/**
	 * Set the member selector.
	 * @param aSelector the member selector
	 * @throws DSException runtime exception
	 */
    void setMemberSelector( JMemberSelector aSelector ) throws DSException;

	/**
	 * Get the member selector.
	 * @return the member selector
	 * @throws DSException runtime exception
	 */
    JMemberSelector getMemberSelector() throws DSException;

    /**
     * DimensionImpl stores and returns member selections only through this method. It must return
     * an object of the same concrete kind, as LevelImpl does.
     */
    JMemberSelection copy() throws DSException;
}
