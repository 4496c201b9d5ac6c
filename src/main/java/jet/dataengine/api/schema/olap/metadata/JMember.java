package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * The JMember class describes the behavior of a member, which represents the individual instance of a field in Cube.
 *      A MemberValue (e.g. a String), which represents the actual value of one instance of the field, can be associated
 *      with a Member when the Member value has not been filled up. This is a approach for uniqueness of object and member value.
 *      It prevents same value member objects, which are having different meaning, from being mixed together.
 *
 */
public interface JMember {
	
	/**
	 * Set the MemberValue for the Member.
	 * @param aValue  a MemberValue object which is to be associate with Member
	 * @exception DSException  runtime exception
	 *
	 * @see #getMemberValue
	 */
    void setMemberValue( JMemberValue aValue ) throws DSException;

	/**
	 * Get the MemberValue which is associated with the Member.
	 * @return a MemberValue object which is associated with Member
	 * @exception DSException runtime exception
	 *
	 * @see #setMemberValue
	 */        
    JMemberValue getMemberValue() throws DSException;
}
