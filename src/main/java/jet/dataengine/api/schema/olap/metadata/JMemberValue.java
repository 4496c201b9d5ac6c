package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * The JMember Value wraps a particular value for a member.
 */
public interface JMemberValue{
/**
 * Set the member value.
 * @param aValue an Object value
 * @exception DSException  runtime exception
 *
 * @see #getValue()
 */        
    void setValue( Object aValue ) throws DSException;

/**
 * Get the member value.
 * @return a object value
 * @exception DSException  runtime exception
 *
 * @see #setValue
 */    
    Object getValue() throws DSException;
}
