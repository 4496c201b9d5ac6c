package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * This interface represents a list of members and it belongs to a MemberSelection.
 *
 */
public interface JMemberSelectorForMemberList extends JMemberSelector {
	
	/**
	 * Set the MemberList for this MemberListBasedSelector.
	 * @param aMemberList  a MemberList that this MemberListBasedSelectorImpl
	 *          would have
	 * @exception DSException  runtime exception
	 *
	 * @see #getMemberList()
     * @see JMemberList
	 */
    void setMemberList( JMemberList aMemberList ) throws DSException;

	/**
	 * Get the MemberList for this MemberListBasedSelector.
	 * @return  a MemberList for this MemberListBasedSelectorImpl
	 * @exception DSException  runtime exception
	 *
	 * @see #setMemberList(JMemberList)
     * @see JMemberList
	 */
    JMemberList getMemberList() throws DSException;
}
