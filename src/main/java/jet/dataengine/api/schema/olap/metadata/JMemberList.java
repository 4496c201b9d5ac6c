package jet.dataengine.api.schema.olap.metadata;

import java.util.List;

import jet.dataengine.api.DSException;

/**
 * The JMemberList is an ordered List of Members which are uniquely identified by Keys.
 */
public interface JMemberList {
/**
 * Set a List for members.
 * @param aList a list of Members.
 * @exception DSException  runtime exception
 *
 * @see #getMember
 */
	public void setMember( List aList ) throws DSException;            //list of object

/**
 * Get the list of Members.
 * @return a List object contains Members
 * @exception DSException  runtime exception
 *
 * @see #setMember
 */        
    public List getMember() throws DSException;

/**
 * Add a Member to the list.
 * @exception DSException  runtime exception
 *
 * @see #setMember
 */        
    public void addMember( Object aMember ) throws DSException;
}
